/*
 * Teacher video page data: booking state, profile, course fields, follow and master flags, tags
 * and pay options. All scalar values are strings read through getters only. Flags such as online
 * are therefore compared as text, like "0".equals(getOnline()).
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * <pre>
 *     desc   : 老师视频页资料
 * </pre>
 */
public class CourseAnchorData {
    private String online;   //0:可预约
    private String avatar;
    private String true_name;
    private String instrument_id;
    private String course_type;
    private String show_video;
    private String master;   //1:名师
    private String college;
    private String experience;
    private String course_title;
    private String attention;   //1:已关注
    /**
     * Tags and pay options stay null when missing from the data; no empty list is created.
     */
    private List<String> label;
    private List<CoursePayBean> course_pay;

    public String getOnline() {
        return online;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getShow_video() {
        return show_video;
    }

    public String getMaster() {
        return master;
    }

    public String getCollege() {
        return college;
    }

    public String getExperience() {
        return experience;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getAttention() {
        return attention;
    }

    public List<String> getLabel() {
        return label;
    }

    public List<CoursePayBean> getCourse_pay() {
        return course_pay;
    }
}
