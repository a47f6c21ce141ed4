package com.android.audiolive.main.bean;

/**
 * One day tab of the course table: "MM/dd" label, day of month, weekday name and the number of
 * courses that day (a String, "0" when none). DateUtil builds the local days; the server's list
 * brings the counts, matched on the day.
 */
public class DateSchooItem {
    private String id;
    private String monthDay;
    private String day;
    private String week;
    private String course_num;
    private long date_time;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCourse_num() {
        return course_num;
    }

    public void setCourse_num(String course_num) {
        this.course_num = course_num;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
