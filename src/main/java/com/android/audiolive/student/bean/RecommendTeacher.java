/*
 * Groups one recommendation result: a rec_type string, a single TeacherItem in master_info and a
 * list of TeacherItem in rec_list. Each field is set and read only through its getter and setter.
 */
package com.android.audiolive.student.bean;

import java.util.List;

public class RecommendTeacher {
    private String rec_type;
    private TeacherItem master_info;
    private List<TeacherItem> rec_list;

    public String getRec_type() {
        return rec_type;
    }

    public void setRec_type(String rec_type) {
        this.rec_type = rec_type;
    }

    public TeacherItem getMaster_info() {
        return master_info;
    }

    public void setMaster_info(TeacherItem master_info) {
        this.master_info = master_info;
    }

    public List<TeacherItem> getRec_list() {
        return rec_list;
    }

    public void setRec_list(List<TeacherItem> rec_list) {
        this.rec_list = rec_list;
    }

    /**
     * Nested TeacherItem values are printed through their own toString, and null fields appear as
     * "null".
     */
    @Override
    public String toString() {
        return "RecommendTeacher{" +
                "rec_type='" + rec_type + '\'' +
                ", master_info=" + master_info +
                ", rec_list=" + rec_list +
                '}';
    }
}
