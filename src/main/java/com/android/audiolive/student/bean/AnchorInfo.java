/*
 * Teacher home page data: the teacher's profile, follow flag, banner images, micro lessons,
 * certificates and share texts. Only getters exist, so nothing in the class changes the fields
 * after they are filled. Any list absent from the data stays null.
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * <pre>
 *     desc   : 老师主页
 * </pre>
 */
public class AnchorInfo {
    private TeacherInfo teacher;
    private String is_attention;   //1:已关注
    private List<String> images;   //轮播图
    private List<CourseDataItem> vclasses;  //微课
    private List<String> certificates;  //证书
    /**
     * Share link, title and text for the page, kept as plain strings.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    public TeacherInfo getTeacher() {
        return teacher;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public List<String> getImages() {
        return images;
    }

    public List<CourseDataItem> getVclasses() {
        return vclasses;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }
}
