package com.android.audiolive.teacher.bean;

/**
 * Reply of the report detail request.
 */
public class CourseReportInfo {
}
