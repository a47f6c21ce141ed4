/*
 * Micro lesson detail: video path, the teacher's id, instrument, avatar, name and college, and a
 * collected flag, all read-only strings.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 微课详情
 * </pre>
 */
public class MicrosCourseVideoDetails {
    private String id;
    private String path;     //视频地址
    private String userid;   //老师ID
    private String instrument_id;
    private String avatar;
    private String true_name;
    private String college;
    /**
     * The flag is text, so a check must compare strings, such as "1".equals(getCollect()).
     */
    private String collect;  //1:已收藏

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getUserid() {
        return userid;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getCollege() {
        return college;
    }

    public String getCollect() {
        return collect;
    }
}
