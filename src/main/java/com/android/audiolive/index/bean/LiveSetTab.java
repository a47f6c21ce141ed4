/*
 * Pairs a teachType code with a display title for one option; both are plain strings, and neither
 * constructor nor setter checks them.
 */
package com.android.audiolive.index.bean;

/**
 * 开播配置项
 */
public class LiveSetTab {
    private String teachType;
    private String title;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public LiveSetTab(){
        super();
    }

    /**
     * Stores both values exactly as given, null included.
     */
    public LiveSetTab(String teachType, String title) {
        this.teachType = teachType;
        this.title = title;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "LiveSetTab{" +
                "teachType='" + teachType + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
