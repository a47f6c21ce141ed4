package com.android.audiolive.permission.listener;

import com.android.audiolive.permission.model.PermissionItem;

/**
 * What to ask for, the question shown when it was refused for good (offering the settings), and
 * the answer.
 */
public interface PermissionRequestListener {

    PermissionItem[] getPermissions();

    String getRationale();

    void onPermissionResult(boolean result);
}
