/*
 * Holds two string values, zcourse and pcourse, each read and written through its own getter and
 * setter, with toString printing both quoted for logging.
 */
package com.android.audiolive.student.bean;

public class CourseVoucher {
    private String zcourse;
    private String pcourse;

    public String getZcourse() {
        return zcourse;
    }

    public void setZcourse(String zcourse) {
        this.zcourse = zcourse;
    }

    public String getPcourse() {
        return pcourse;
    }

    public void setPcourse(String pcourse) {
        this.pcourse = pcourse;
    }

    @Override
    public String toString() {
        return "CourseVoucher{" +
                "zcourse='" + zcourse + '\'' +
                ", pcourse='" + pcourse + '\'' +
                '}';
    }
}
