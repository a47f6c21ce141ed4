/*
 * Mutable cell of the publish grid holding display labels, the slot's start and end times, the
 * course already placed there, and a selection flag. date, moon and end_time can be written but
 * have no getter here.
 */
package com.android.audiolive.teacher.bean;

/**
 * One hour slot of a day in the publish grid. start_time and end_time are in milliseconds.
 */
public class PublishInto {
    private String name;
    private String type;
    private String day;
    private String week;
    private String date;
    private String moon;
    /**
     * Milliseconds, so a CourseInfo starttime of "3600" seconds matches a value of 3600000 here.
     */
    private long start_time;
    private long end_time;
    /**
     * Stays null until setCourseInfo is called.
     */
    private CourseInfo courseInfo;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
