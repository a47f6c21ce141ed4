package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 图片
 * </pre>
 */
public class ImageInfo {
    private String icon;

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
