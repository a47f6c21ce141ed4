/*
 * Mutable holder filled through its setters before sharing; TopBaseActivity.share checks only
 * whether the bitmap is set to choose between ShareManager's image share and web-page share.
 */
package com.android.audiolive.bean;

import android.graphics.Bitmap;

/**
 * What ShareManager shares: title, description, icon address, link, or a ready bitmap.
 */
public class ShareData {
    private String title;
    private String desp;
    private String icon;
    private String url;
    /**
     * Non-null switches share() to shareImage even when url is set; leave it null to get a
     * web-page share.
     */
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
