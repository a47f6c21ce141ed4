/*
 * Followed teacher row with user id, real name, college and avatar; there are no setters, so
 * nothing in the class changes them.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 关注的老师
 * </pre>
 */
public class FollowTearchsInfo {
    private String userid;
    private String true_name;
    private String college;
    private String avatar;

    public String getUserid() {
        return userid;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getCollege() {
        return college;
    }

    public String getAvatar() {
        return avatar;
    }
}
