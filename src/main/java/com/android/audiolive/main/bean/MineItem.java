/*
 * Row model for a list adapter that shows mixed row kinds. Each row carries a string category, an
 * icon of any type, a title, "0"/"1"-style line and space flags, a jump URL and an int type. The
 * adapter reads getItemType, which derives the view type from the string category.
 */
package com.android.audiolive.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MineItem implements MultiItemEntity {

    /**
     * View-type codes returned by getItemType; 0 is also the int default, so a row with no
     * category and no setItemType call reports UNKNOWN.
     */
    public static final int ITEM_TYPE_UNKNOWN = 0;
    public static final int ITEM_TYPE_TAB = 1;
    public static final int ITEM_TYPE_SELECTED = 2;

    /**
     * Starts as "" rather than null so the equals calls in getItemType do not throw when no
     * category was set; setting it to null would make them throw.
     */
    private String itemCategory = "";
    private Object icon;
    private String title;
    private String isLine = "0";
    private String isSpace = "0";
    private String jump_url;
    private int itemType;
    private int type;

    /**
     * Category "1" yields ITEM_TYPE_TAB and "2" yields ITEM_TYPE_SELECTED, and the result is
     * written back into itemType. Any other category returns the stored itemType unchanged. For
     * example, category "" after setItemType(2) returns 2, and a row once read as "1" keeps 1 if
     * its category later becomes "3".
     */
    @Override
    public int getItemType() {
        if (itemCategory.equals("1")) {
            itemType = ITEM_TYPE_TAB;
        } else if (itemCategory.equals("2")) {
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

    /**
     * Only takes effect when the category is neither "1" nor "2", since getItemType overwrites the
     * field in those two cases.
     */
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
