package com.android.audiolive.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share menu: name, icon resource and platform (null = copy the link).
 */
public class ShareMenuItemInfo {
    private String itemName;
    private int itemLogo;
    private SHARE_MEDIA platform;

    public ShareMenuItemInfo(String itemName, int itemLogo, SHARE_MEDIA platform) {
        this.itemName = itemName;
        this.itemLogo = itemLogo;
        this.platform = platform;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemLogo() {
        return itemLogo;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
