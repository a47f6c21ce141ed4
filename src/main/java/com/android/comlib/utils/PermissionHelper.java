package com.android.comlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system settings pages where the user grants what the app cannot request in a dialog
 * (notifications, pop-up from background). Results come back to the activity under requestCode.
 */
public class PermissionHelper {

    private static volatile PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /** The app's notification settings (the app's details page before Android 8). */
    public void openNotificationSettings(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = appDetails(activity);
        }
        start(activity, intent, requestCode);
    }

    /**
     * The app's permission page, where vendor systems list "pop up from background" (there is no
     * standard page for it).
     */
    public void openBackgroundPopupSettings(Activity activity) {
        start(activity, appDetails(activity), -1);
    }

    /** The app's details page in the system settings. */
    public void startAppSettings(Activity activity, int requestCode) {
        start(activity, appDetails(activity), requestCode);
    }

    private Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(appDetails(activity), requestCode);
        }
    }
}
