package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 学生对课程的评价
 * </pre>
 */
public class LiveCommentData {
}
