/*
 * Holds a course schedule response: a list of date-grouped schedule items plus a list of banners,
 * each with a plain getter and setter; toString prints both lists under the label
 * "DateSchoolInfo".
 */
package com.android.audiolive.main.bean;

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
