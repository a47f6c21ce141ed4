/*
 * Holds the single course object of a begin-course reply, with accessors and a toString that
 * prints it through the course's own toString.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 上课
 *
 * </pre>
 */
public class BeginCourseData {
    private BeginCourseInfo course;

    public BeginCourseInfo getCourse() {
        return course;
    }

    public void setCourse(BeginCourseInfo course) {
        this.course = course;
    }

    @Override
    public String toString() {
        return "BeginCourseData{" +
                "course=" + course +
                '}';
    }
}
