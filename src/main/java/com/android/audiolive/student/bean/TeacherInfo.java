/*
 * Teacher profile used inside AnchorInfo: instrument, avatar, names, college, intro text,
 * signature, follower count, online state, rank type, star rating and tags. All values are
 * read-only strings except the tag list, which is null when absent.
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * <pre>
 *     desc   : 老师资料
 * </pre>
 */
public class TeacherInfo {
    private String instrument_id;
    private String avatar;
    private String true_name;
    private String college;
    private String extension;
    private String signature;
    private String attentions;  //关注人数
    private String online;      //1:在线 2:忙碌
    private String type;        //1:名师
    /**
     * The star rating is kept as text and must be parsed before it is used as a number.
     */
    private String remark_stars;
    private List<String> label;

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

    public String getExtension() {
        return extension;
    }

    public String getSignature() {
        return signature;
    }

    public String getAttentions() {
        return attentions;
    }

    public String getOnline() {
        return online;
    }

    public String getType() {
        return type;
    }

    public String getRemark_stars() {
        return remark_stars;
    }

    public List<String> getLabel() {
        return label;
    }
}
