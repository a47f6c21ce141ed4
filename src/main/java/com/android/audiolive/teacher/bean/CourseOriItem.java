/*
 * Read-only row of an organisation course; with no setters or constructor, fields are filled only
 * by reflection-based parsing such as Gson and stay null for absent keys.
 */
package com.android.audiolive.teacher.bean;

/**
 * An organisation course row; state "1" means fully booked.
 */
public class CourseOriItem {
    /**
     * Compare with "1".equals(state), since the field can be null.
     */
    private String state;
    private String course_id;
    private String title;
    private String course_date;
    private String course_time;
    private String nickname;
    private String avatar;

    public String getState() {
        return state;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_date() {
        return course_date;
    }

    public String getCourse_time() {
        return course_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
