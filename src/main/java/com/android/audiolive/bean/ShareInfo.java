package com.android.audiolive.bean;

/**
 * Invite summary shown at the top of the invite details (three texts).
 */
public class ShareInfo {
    private String t;
    private String s;
    private String p;

    public String getT() {
        return t;
    }

    public String getS() {
        return s;
    }

    public String getP() {
        return p;
    }
}
