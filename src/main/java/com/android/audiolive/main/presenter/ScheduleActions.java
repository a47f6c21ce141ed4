package com.android.audiolive.main.presenter;

/**
 * Declares a busy check plus loading of dates and of one date's course schedule.
 */
public interface ScheduleActions {
    boolean isRequesting();
    void loadDates();
    void loadCourseSchedule(String date);
}
