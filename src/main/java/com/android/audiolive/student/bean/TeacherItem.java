/*
 * Recommended teacher entry holding a user id, name and photo, all read-only strings.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 推荐老师
 * </pre>
 */
public class TeacherItem {
    private String userid;
    private String name;
    private String photo;

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
