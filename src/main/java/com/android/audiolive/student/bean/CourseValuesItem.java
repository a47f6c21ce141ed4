/*
 * Course voucher entry. Count, type and expiry all arrive as strings, so any arithmetic, for
 * example on the expire seconds, needs parsing first.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 教育价值(课程券)
 * </pre>
 */
public class CourseValuesItem {
    private String teacher;  //指定老师ID,空表示不限老师
    private String type;     //1:主课 2:陪练
    private String num;      //张数
    private String title;
    private String expire;   //有效期,秒

    public String getTeacher() {
        return teacher;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getExpire() {
        return expire;
    }
}
