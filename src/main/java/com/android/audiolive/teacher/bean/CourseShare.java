/*
 * Read-only holder for the four share strings of an organisation course; with no setters, each
 * stays null unless filled by reflection-based parsing.
 */
package com.android.audiolive.teacher.bean;

/**
 * Share content of an organisation course.
 */
public class CourseShare {
    private String share_title;
    private String share_content;
    private String share_img;
    private String share_url;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_url() {
        return share_url;
    }
}
