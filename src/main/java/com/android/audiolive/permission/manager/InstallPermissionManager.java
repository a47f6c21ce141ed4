/*
 * Keeps a single pending callback in a singleton. requestPermission stores it and opens the
 * permission screen. onInstallPermissionResult, when called, hands that callback the result and
 * clears it.
 */
package com.android.audiolive.permission.manager;

import android.content.Context;
import android.content.Intent;

import com.android.audiolive.permission.listener.PermissionCallback;
import com.android.audiolive.permission.ui.activity.InstanllPermissionActivity;

/**
 * Asks for the "install unknown apps" permission through InstanllPermissionActivity and hands its
 * single answer to the waiting callback.
 */
public class InstallPermissionManager {

    private static volatile InstallPermissionManager instance;

    private PermissionCallback callback;

    public static InstallPermissionManager getInstance() {
        if (instance == null) {
            synchronized (InstallPermissionManager.class) {
                if (instance == null) {
                    instance = new InstallPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A later request replaces a callback still waiting.
     */
    public void requestPermission(Context context, PermissionCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, InstanllPermissionActivity.class);
        // Needed because the context may not be an Activity, such as an application context, which
        // cannot start an activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onInstallPermissionResult(boolean granted) {
        // The field is cleared before the call, so a second result is dropped and a request made
        // from inside the callback keeps its own new callback.
        PermissionCallback waiting = callback;
        callback = null;
        if (waiting != null) {
            waiting.onPermissionResult(granted);
        }
    }
}
