/*
 * Mutable holder for one day tab's labels and its millisecond timestamp; date_time can be set but
 * has no getter here.
 */
package com.android.audiolive.teacher.bean;

/**
 * One day of the week tabs; date_time is in milliseconds.
 */
public class WeekInfo {
    private String date;
    private String moon;
    private String week;
    private String day;
    /**
     * A long that defaults to 0 until setDate_time is called.
     */
    private long date_time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoon() {
        return moon;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }
}
