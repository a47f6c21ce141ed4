package com.android.audiolive.recharge.bean;

/**
 * A recharge goods item; selected is the local selection state of the list.
 */
public class GoodsInfo {
    private String id;
    private String name;
    private String price;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
