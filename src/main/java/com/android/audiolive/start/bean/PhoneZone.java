package com.android.audiolive.start.bean;

/**
 * A phone zone: its name and its dialing code without the "+" (for example "86").
 */
public class PhoneZone {
    private String title;
    private String zone;

    public PhoneZone(String title, String zone) {
        this.title = title;
        this.zone = zone;
    }

    public String getTitle() {
        return title;
    }

    public String getZone() {
        return zone;
    }
}
