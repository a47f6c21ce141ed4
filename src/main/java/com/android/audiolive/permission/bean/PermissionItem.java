package com.android.audiolive.permission.bean;

/**
 * A runtime permission to ask for, with the text that explains it and its request code.
 */
public class PermissionItem {
    private String permission;
    private String desc;
    private int requestCode;

    public PermissionItem(String permission, String desc, int requestCode) {
        this.permission = permission;
        this.desc = desc;
        this.requestCode = requestCode;
    }

    public String getPermission() {
        return permission;
    }
}
