package com.android.audiolive.room.bean;

/**
 * A music score sheet: image url and its size; edit (from the server) when the user may choose it for a course;
 * selected is a local list state.
 */
public class MusicCourseInfo {
    private String id;
    private String paper;
    private String width;
    private String height;
    private boolean selected;
    private boolean edit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdit() {
        return edit;
    }
}
