/*
 * Immutable filter-menu entry: a display title and a type string kept exactly as passed, which the
 * reader must split or parse itself.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 约课筛选菜单
 * </pre>
 */
public class CourseMakeMenus {
    private String title;
    private String type;   //乐器ID 或 时间段,如"6,8"

    public CourseMakeMenus(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
