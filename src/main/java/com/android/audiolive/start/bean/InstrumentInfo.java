package com.android.audiolive.start.bean;

import java.io.Serializable;

/**
 * One choosable item of an InstrumentClass: an instrument (id, name) or a time slot (time). The
 * selected flag is view state set by the selection lists.
 */
public class InstrumentInfo implements Serializable {
    private String id;
    private String name;
    private String time;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
