package com.android.audiolive.bean;

/**
 * Invite page data: the text, the user's invite code, the invite link (shown as a QR code) and the
 * invite image.
 */
public class ShareResult {
    private String text;
    private String invite_code;
    private String invite_url;
    private String invite_img;

    public String getText() {
        return text;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public String getInvite_img() {
        return invite_img;
    }
}
