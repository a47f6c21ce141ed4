/*
 * Pairs one UpdataInfo under paper_info with a list of MusicCourseInfo entries, both exposed
 * through getters and setters.
 */
package com.android.audiolive.room.bean;

import java.util.List;

public class UpdataCourseData {

    private UpdataInfo paper_info;
    private List<MusicCourseInfo> list;

    public UpdataInfo getPaper_info() {
        return paper_info;
    }

    public void setPaper_info(UpdataInfo paper_info) {
        this.paper_info = paper_info;
    }

    public List<MusicCourseInfo> getList() {
        return list;
    }

    public void setList(List<MusicCourseInfo> list) {
        this.list = list;
    }

    /**
     * Prints paper_info and list through their own toString methods, and prints null when either
     * is unset.
     */
    @Override
    public String toString() {
        return "UpdataCourseData{" +
                "paper_info=" + paper_info +
                ", list=" + list +
                '}';
    }
}
