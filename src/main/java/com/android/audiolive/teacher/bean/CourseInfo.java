/*
 * Holds one published course slot with every value as a string; day can be set but not read here,
 * while state and student can be read but have no setter.
 */
package com.android.audiolive.teacher.bean;

/**
 * A published course slot. starttime is in seconds; state "0" free, "1" booked, "2" finished.
 */
public class CourseInfo {
    private String id;
    private String day;
    private String type;
    /**
     * Seconds as text, so it must be parsed and multiplied by 1000 to compare with millisecond
     * slot times, e.g. "3600" is 3600000 ms.
     */
    private String starttime;
    /**
     * A string code compared by value, e.g. "1".equals(state); with no setter it stays null unless
     * filled by parsing.
     */
    private String state;
    private String student;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getState() {
        return state;
    }

    public String getStudent() {
        return student;
    }
}
