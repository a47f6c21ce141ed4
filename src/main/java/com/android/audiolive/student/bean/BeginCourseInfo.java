/*
 * Booked course row for a multi-type list adapter; getItemType hands the adapter itemType to pick
 * the row layout. Flags and ids stay strings, so the begin flag is compared as text.
 */
package com.android.audiolive.student.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <pre>
 *     desc   : 已预约的课程
 * </pre>
 */
public class BeginCourseInfo implements MultiItemEntity {
    /**
     * There is no setter, so this stays 0 unless the data sets it.
     */
    private int itemType;
    private String course_id;
    private String course_begin;  //1:已到上课时间
    private String course_date;
    private String course_time;
    private String title;
    private String teacher;       //老师userid
    private String true_name;
    private String avatar;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_begin() {
        return course_begin;
    }

    public String getCourse_date() {
        return course_date;
    }

    public String getCourse_time() {
        return course_time;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
