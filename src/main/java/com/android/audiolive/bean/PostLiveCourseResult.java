package com.android.audiolive.bean;

/**
 * Answer of the live-course requests; no field of it is read.
 */
public class PostLiveCourseResult {
}
