/*
 * Describes one row for a multi-type list adapter: an icon, title, jump_url, a separate int type,
 * and isLine and isSpace flags, both of which default to "0". Through MultiItemEntity, the adapter
 * calls getItemType to choose a view type. That method derives the type from itemCategory when the
 * category is "1" or "2". Otherwise it falls back to the value given to setItemType.
 */
package com.android.audiolive.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MineItem implements MultiItemEntity {

    /**
     * Starts as an empty string so getItemType can call equals directly; passing null to
     * setItemCategory makes getItemType throw NullPointerException.
     */
    private String itemCategory = "";
    public static final int ITEM_TYPE_UNKNOWN = 0;
    public static final int ITEM_TYPE_TAB = 1;
    public static final int ITEM_TYPE_SELECTED = 2;
    /**
     * Holds the last type that was set or derived; getItemType writes into it, so toString shows
     * the derived value only after getItemType has run.
     */
    private int itemType;
    /**
     * Independent of itemType; getItemType never reads it.
     */
    private int type;
    /**
     * Typed as Object, so callers decide what kind of icon value goes here.
     */
    private Object icon;
    private String title;
    private String isLine = "0";
    private String isSpace = "0";
    private String jump_url;


    // itemCategory "1" / "2" overrides the stored item type
    @Override
    public int getItemType() {
        // Example: after setItemType(2) and setItemCategory("1"), this returns 1 and leaves the
        // field at 1. With any other category, including the default "", it returns the last value
        // stored, or 0 (ITEM_TYPE_UNKNOWN) if none was ever stored.
        if (itemCategory.equals("1")) {
            itemType = ITEM_TYPE_TAB;
        } else if (itemCategory.equals("2")){
            itemType = ITEM_TYPE_SELECTED;
        }
        return itemType;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsLine() {
        return isLine;
    }

    public void setIsLine(String isLine) {
        this.isLine = isLine;
    }

    public String getIsSpace() {
        return isSpace;
    }

    public void setIsSpace(String isSpace) {
        this.isSpace = isSpace;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MineItem{" +
                "itemCategory='" + itemCategory + '\'' +
                ", icon=" + icon +
                ", title='" + title + '\'' +
                ", isLine='" + isLine + '\'' +
                ", isSpace='" + isSpace + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", itemType=" + itemType +
                '}';
    }

}
