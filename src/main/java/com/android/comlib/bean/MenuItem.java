package com.android.comlib.bean;

/**
 * One row of a bottom menu: its id (0 = cancel/no action), its text and text colour ("#RRGGBB").
 */
public class MenuItem {

    private int itemID;
    private String itemName;
    private String textColor;

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
