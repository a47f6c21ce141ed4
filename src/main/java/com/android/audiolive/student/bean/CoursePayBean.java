/*
 * Pairs a course length with its fee, both kept as strings, plus a selected flag that the code
 * only stores and returns.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 课程收费
 *
 * </pre>
 */
public class CoursePayBean {
    private String len;   //课程时长
    private String course_fee; //课程收费
    /**
     * False until setSelected is called; nothing here keeps only one item selected among several.
     */
    private boolean selected;

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getCourse_fee() {
        return course_fee;
    }

    public void setCourse_fee(String course_fee) {
        this.course_fee = course_fee;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "CoursePayBean{" +
                "len='" + len + '\'' +
                ", course_fee='" + course_fee + '\'' +
                ", selected=" + selected +
                '}';
    }
}
