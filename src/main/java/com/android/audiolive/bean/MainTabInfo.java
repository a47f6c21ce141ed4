package com.android.audiolive.bean;

/**
 * One tab of the main screen: title, icon resource and its position in the tab bar.
 */
public class MainTabInfo {
    private String title;
    private int icon;
    private int index;

    public MainTabInfo(String title, int icon, int index) {
        this.title = title;
        this.icon = icon;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }
}
