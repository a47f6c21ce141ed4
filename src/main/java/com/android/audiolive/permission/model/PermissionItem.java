package com.android.audiolive.permission.model;

/**
 * The same permission item as permission.bean.PermissionItem, under the name some screens use.
 */
public class PermissionItem extends com.android.audiolive.permission.bean.PermissionItem {

    public PermissionItem(String permission, String desc, int requestCode) {
        super(permission, desc, requestCode);
    }
}
