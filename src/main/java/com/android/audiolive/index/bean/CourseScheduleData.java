/*
 * Holds two lists for one screen's data, schedule entries as DateSchooItem and banner entries as
 * BannerInfo, with plain accessors; both stay null until set, and toString prints them under the
 * label "DateSchoolInfo".
 */
package com.android.audiolive.index.bean;

import java.util.List;

public class CourseScheduleData {
    private List<DateSchooItem> list;
    private List<BannerInfo> banners;

    public List<DateSchooItem> getList() {
        return list;
    }

    public void setList(List<DateSchooItem> list) {
        this.list = list;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        return "DateSchoolInfo{" +
                "list=" + list +
                ", banners=" + banners +
                '}';
    }
}
