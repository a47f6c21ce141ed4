/*
 * Describes one tab as a teachType string paired with a display title, settable either through the
 * two-argument constructor or through setters after the empty constructor.
 */
package com.android.audiolive.main.bean;

public class LiveSetTab {
    private String teachType;
    private String title;

    public LiveSetTab() {

    }

    /**
     * Sets both fields in one step; the empty constructor above leaves both null until the setters
     * run.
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
