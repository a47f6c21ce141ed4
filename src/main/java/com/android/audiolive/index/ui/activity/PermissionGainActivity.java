/*
 * Asks for camera and microphone runtime permissions one at a time and, once every listed
 * permission is held, acts on the "action" extra of the launch intent. For "intent_tearcher_enter"
 * it opens a web page; any other action only shows a toast. onCreate starts
 * checkAndRequestPermissions, which requests the first missing permission.
 * onRequestPermissionsResult then either loops back into that check, shows a dialog offering a
 * retry or the app's system settings page, or gives up. onActivityResult re-checks after the user
 * returns from settings. The static permissions array is built lazily by the first check and read
 * by hasAllPermissions and getExplain, and each branch of handleResult finishes the activity.
 */
package com.android.audiolive.index.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.audiolive.R;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ToastUtils;

public class PermissionGainActivity extends Activity {
    /**
     * Outcome codes passed to handleResult; only RESULT_GRANTED leads to navigation, and any other
     * value is treated as a denial.
     */
    protected static final int RESULT_DENIED = 0;
    protected static final int RESULT_GRANTED = 1;
    /**
     * Per-permission request codes, stored in each PermissionInfo and matched by the switch in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA = 102;
    private static final int RECORD_AUDIO = 103;

    /**
     * Request code for the app-details settings screen; onActivityResult reacts only to this code.
     */
    private static final int SETTINGS_REQUEST = 123;
    /**
     * Static, so once built it stays set for later instances. Because it is filled only while
     * null, a subclass may assign its own array before checkAndRequestPermissions runs. While it
     * is null, hasAllPermissions returns false and getExplain returns null.
     */
    protected static PermissionInfo[] permissions = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission flow starts at once; no layout is set here, so the user sees only the
        // system prompts and the dialogs below.
        checkAndRequestPermissions();
    }

    /**
     * Called on every end of the flow. Each branch calls finish, so this activity never outlives a
     * result.
     */
    protected void handleResult(int result) {
        if (RESULT_GRANTED == result) {
            String action = getIntent().getStringExtra("action");
            if ("intent_tearcher_enter".equals(action)) {
                // finish only schedules the close, so the router call below still runs from this
                // activity's context.
                finish();
                ActivityRouter.startActivity(WebViewActivity.class.getCanonicalName()
                        , "title", "教师入驻", "url", UrlConfig.getInstance().getTeacherEnterUrl());
            } else {
                // Reached for any other action, including a missing extra, since equals on the
                // literal tolerates null.
                ToastUtils.showToast("跳转错误,未知意图!");
                finish();
            }
        } else {
            ToastUtils.showToast("部分权限遭到拒绝!");
            finish();
        }
    }

    protected void checkAndRequestPermissions() {
        // Below API 23, permissions are granted at install time, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            handleResult(RESULT_GRANTED);
            return;
        }
        if (permissions == null) {
            permissions = new PermissionInfo[]{
                    new PermissionInfo(Manifest.permission.CAMERA, "教师入驻、陪练、预约课程等需要照相机权限", CAMERA),
                    new PermissionInfo(Manifest.permission.RECORD_AUDIO, "教师入驻、陪练、预约课程等需要录音权限", RECORD_AUDIO),
            };
        }
        try {
            // Requests only the first missing permission and returns; the next one is asked when
            // the result callback calls back into this method. For example, with camera held and
            // audio missing, it requests RECORD_AUDIO with code 103.
            for (PermissionInfo mPermission : permissions) {
                if (ContextCompat.checkSelfPermission(this, mPermission.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{mPermission.permission}, mPermission.requestCode);
                    return;
                }
            }
            // 所有权限均拥有
            handleResult(PermissionGainActivity.RESULT_GRANTED);
        } catch (Throwable throwable) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission state is re-read rather than relying on resultCode, because the user may
        // or may not have changed anything in settings.
        if (SETTINGS_REQUEST == requestCode) {
            if (hasAllPermissions()) {
                handleResult(RESULT_GRANTED);
            } else {
                // If something is still missing, the system prompt is shown again for the first
                // missing permission.
                checkAndRequestPermissions();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request carries a single permission, so index 0 of both arrays is the only entry
        // that matters.
        switch (requestCode) {
            case CAMERA:
            case RECORD_AUDIO:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Granting one permission can still leave another missing, so all of them
                        // are re-checked before finishing.
                        if (hasAllPermissions()) {
                            handleResult(RESULT_GRANTED);
                        } else {
                            checkAndRequestPermissions();
                        }
                    } else {
                        // The platform returns true after a plain denial and false once the user
                        // has chosen not to be asked again, which decides between a retry dialog
                        // and a settings dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {// 部分安卓版本拒绝后，需要解释为什么拒绝
                            // The message is the explain text of the denied permission's
                            // PermissionInfo. The dialog is not cancelable, so the user must pick
                            // one of the two buttons.
                            AlertDialog dlg = new AlertDialog.Builder(this, R.style.PermissDialogTheme).setTitle("部分权限申请失败").setMessage(getExplain(permissions[0]))
                                    .setCancelable(false)
                                    .setPositiveButton("重新授予", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // A retry restarts from the first missing permission
                                            // rather than only the denied one.
                                            checkAndRequestPermissions();
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            handleResult(RESULT_DENIED);
                                        }
                                    }).create();
                            dlg.show();
                        } else {// 安卓6.0直接选择不再提示后，只能通过系统设置授予权限
                            AlertDialog dlg = new AlertDialog.Builder(this, R.style.PermissDialogTheme).setTitle("部分权限申请失败")
                                    .setMessage("照相机或录音权限被拒绝，是否立即前往权限设置授予权限？").setCancelable(false)
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Opens this package's details page in system
                                            // settings; SETTINGS_REQUEST routes the return to
                                            // onActivityResult.
                                            startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                                    .setData(Uri.fromParts("package", getPackageName(), null)), SETTINGS_REQUEST);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            handleResult(RESULT_DENIED);
                                        }
                                    }).create();
                            dlg.show();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Linear search by permission name that skips null entries and returns null when the array is
     * not built or no entry matches.
     */
    protected String getExplain(String premission) {
        if (permissions == null) return null;
        for (PermissionInfo info : permissions) {
            if (info == null) continue;
            if (info.permission != null && info.permission.equals(premission)) {
                return info.explain;
            }
        }
        return null;
    }

    /**
     * True only when every entry is granted, false if the array is null. An empty array would
     * return true.
     */
    protected boolean hasAllPermissions() {
        if (permissions == null) return false;
        for (PermissionInfo mPermission : permissions) {
            if (ContextCompat.checkSelfPermission(this, mPermission.permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }


    /**
     * One runtime permission together with its request code and the text shown after it is denied.
     */
    public static class PermissionInfo {
        public String permission;
        public int requestCode;
        public String explain;

        public PermissionInfo(String permission, String explain, int requestCode) {
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }
}
