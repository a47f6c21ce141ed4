/*
 * One change line of the course value record: description, update time, count and type, all as raw
 * strings.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 教育价值明细
 * </pre>
 */
public class CourseValuesLines {
    private String desp;
    private String updtime;  //秒
    private String num;
    private String type;

    public String getDesp() {
        return desp;
    }

    public String getUpdtime() {
        return updtime;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
}
