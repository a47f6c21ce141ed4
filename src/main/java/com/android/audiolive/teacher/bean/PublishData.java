package com.android.audiolive.teacher.bean;

import java.util.List;

/**
 * Reply of the teacher course list and publish requests.
 */
public class PublishData {
    private String type;
    private List<CourseInfo> courses;

    public String getType() {
        return type;
    }

    public List<CourseInfo> getCourses() {
        return courses;
    }
}
