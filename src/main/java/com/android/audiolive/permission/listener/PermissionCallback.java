package com.android.audiolive.permission.listener;

import com.android.audiolive.permission.bean.PermissionItem;

/**
 * What to ask for, the text shown when it is refused, and the answer.
 */
public interface PermissionCallback {

    PermissionItem[] getPermissionItems();

    String getPermissionDesc();

    void onPermissionResult(boolean success);
}
