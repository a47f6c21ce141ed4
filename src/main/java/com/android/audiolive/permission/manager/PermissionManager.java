/*
 * Runs runtime permission requests for a screen. requestPermissions filters out granted items and
 * adds a RequestFragment holding the listener and the missing names; the fragment then asks the
 * system in onCreate. The system's answer reaches the fragment's onRequestPermissionsResult. That
 * method may show the settings dialog, removes the fragment, then reports one boolean to the
 * listener. Listener and names live only in each fragment's fields, so concurrent requests share
 * no state.
 */
package com.android.audiolive.permission.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.audiolive.permission.listener.PermissionRequestListener;
import com.android.audiolive.permission.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for a screen: already granted answers true at once; otherwise the system
 * request is made through a headless fragment of the screen. A refusal answers false, and when the
 * user refused for good the rationale is shown with a way to the app's settings.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "PermissionManager.request";
    /**
     * Lets the fragment tell its own request's answer apart from other results it receives.
     */
    private static final int REQUEST_CODE = 0x0301;

    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Context context, PermissionRequestListener listener) {
        if (listener == null) {
            // A null listener gets no answer at all.
            return;
        }
        List<String> missing = new ArrayList<>();
        PermissionItem[] items = listener.getPermissions();
        // Null items mean nothing is missing, so the listener hears true. Each permission is
        // checked on its own: camera granted and microphone not leaves only microphone to ask for.
        if (items != null) {
            for (PermissionItem item : items) {
                if (ContextCompat.checkSelfPermission(context, item.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(item.getPermission());
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionResult(true);
            return;
        }
        // The headless fragment needs a FragmentActivity; any other context is answered false
        // without asking the user.
        if (!(context instanceof FragmentActivity)) {
            listener.onPermissionResult(false);
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, instead of throwing.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Makes the system request once attached and removes itself with the answer.
     */
    public static class RequestFragment extends Fragment {
        PermissionRequestListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without a request: nothing to ask.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, names, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result, as when the request is interrupted, stays not granted. Otherwise a
            // single refusal makes the whole request false.
            boolean granted = grantResults.length > 0;
            boolean askedForGood = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // After a refusal, having no rationale to show means the system will not ask
                    // again, so only the settings screen can grant it.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        askedForGood = true;
                    }
                }
            }
            // Kept in a local because remove() clears the field before the listener is called.
            PermissionRequestListener answer = listener;
            // The dialog is offered only when a permission was refused for good, a rationale text
            // exists and the fragment is still attached to an activity.
            if (!granted && askedForGood && answer != null && !TextUtils.isEmpty(answer.getRationale()) && getActivity() != null) {
                final Context context = getActivity();
                new AlertDialog.Builder(context)
                        .setMessage(answer.getRationale())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }).show();
            }
            // Removing first means the fragment is gone before the listener runs, whatever the
            // listener then does.
            remove();
            if (answer != null) {
                answer.onPermissionResult(granted);
            }
        }

        private void remove() {
            listener = null;
            // A fragment that is no longer attached has no manager, so there is nothing to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
