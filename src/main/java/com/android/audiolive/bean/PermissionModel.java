package com.android.audiolive.bean;

/**
 * A runtime permission to ask for, with the text shown when it is refused.
 */
public class PermissionModel {
    private String permission;
    private String tip;
    private int requestCode;

    public PermissionModel(String permission, String tip, int requestCode) {
        this.permission = permission;
        this.tip = tip;
        this.requestCode = requestCode;
    }

    public String getPermission() {
        return permission;
    }

    public String getTip() {
        return tip;
    }
}
