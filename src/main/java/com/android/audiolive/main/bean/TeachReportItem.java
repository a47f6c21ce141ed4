/*
 * Holds one report row exactly as received. With no setters or constructor, the fields can only be
 * set reflectively, as a name-based JSON parser does. So the field names must match the reply's
 * keys, and any key left out stays null.
 */
package com.android.audiolive.main.bean;

/**
 * One row of the teacher's practice-report list (all fields strings as the server sends them).
 */
public class TeachReportItem {
    private String course_id;
    private String remark_id;
    private String title;
    private String remark_level;
    private String course_date;
    private String course_time;
    private String nickname;
    private String avatar;

    public String getCourse_id() {
        return course_id;
    }

    public String getRemark_id() {
        return remark_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark_level() {
        return remark_level;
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
