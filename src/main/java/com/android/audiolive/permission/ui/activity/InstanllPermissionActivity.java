/*
 * Runs as a transparent screen whose only job is to get permission to install packages, then
 * finish and report the outcome. On Android O and above, if the app cannot yet request installs,
 * it opens the system unknown-sources settings page for this package. When that page returns, the
 * permission is checked again. In all other cases it finishes at once with true. The result goes
 * to the InstallPermissionManager singleton from onDestroy, so it is reported once, after finish.
 */
package com.android.audiolive.permission.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.android.audiolive.permission.manager.InstallPermissionManager;
import com.android.comlib.utils.LogUtils;

/**
 * 处理申请安装APK应用代码权限
 *
 */
public class InstanllPermissionActivity extends AppCompatActivity {

    private static final String TAG = "RuntimePermissionActivity";

    protected static final int REQUEST_CODE_INSTALL = 123;

    /**
     * Starts false and changes only through finishWithResult; onDestroy reports whatever it holds
     * then.
     */
    private boolean granted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window keeps the screen underneath visible while the check runs.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), android.R.color.transparent));
        checkInstallPermission();
    }

    private void finishWithResult(boolean b) {
        granted = b;
        finish();
    }

    /**
     * 请求安装未知应用权限
     */
    protected void checkInstallPermission() {
        /*** 8.0申请安装app权限 **/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                try {
                    //注意这个是8.0新API
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    // The user's choice comes back through onActivityResult with this request
                    // code.
                    startActivityForResult(intent, REQUEST_CODE_INSTALL);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the settings page cannot be opened, the check ends reporting true.
                    finishWithResult(true);
                }
            } else {
                finishWithResult(true);
            }
        } else {
            finishWithResult(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult-->requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_INSTALL) {
            /*** 8.0申请安装app权限 **/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The answer is read again from PackageManager; resultCode is not used to decide
                // it.
                boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    finishWithResult(true);
                } else {
                    finishWithResult(false);
                }
            } else {
                finishWithResult(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes to the empty onBackPressed and is consumed, so the user cannot
        // leave before a result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstallPermissionManager.getInstance().onInstallPermissionResult(granted);
    }
}
