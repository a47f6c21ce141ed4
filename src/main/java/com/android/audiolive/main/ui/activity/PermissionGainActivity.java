/*
 * Walks the user through granting camera and microphone access, then acts on the outcome. onCreate
 * starts requstPermissions, which asks for the first missing permission alone and returns. Each
 * answer comes back in onRequestPermissionsResult, which then asks for the next permission, offers
 * a retry, or offers a jump to the app's system settings. A return from settings re-enters the
 * same check through onActivityResult. handleOutcome is where every finished path ends: on success
 * it acts on the launching intent's "action" extra, otherwise it shows a toast and closes.
 */
package com.android.audiolive.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.audiolive.R;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ToastUtils;

/**
 * Description:权限获取Activity <br>
 */

public class PermissionGainActivity extends Activity {

    /**
     * Request codes for the single-permission requests. onRequestPermissionsResult switches on
     * them, so each PermissionItem must carry one of these two values to be handled.
     */
    private static final int CAMERA = 102;
    private static final int RECORD_AUDIO = 103;

    protected static final int RESULT_GRANTED = 1;
    protected static final int RESULT_DENIED = 0;
    /**
     * Marks the trip to the system app-details screen, so onActivityResult can tell that return
     * apart from other results.
     */
    private static final int SETTINGS_REQUEST_CODE = 123;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requstPermissions();
    }

    /**
     * Static, so once filled it is shared by every instance for the life of the process. It is
     * built lazily in requstPermissions, and hasAllPermissions and findExplain treat null as an
     * empty list.
     */
    protected static PermissionItem[] permissionRequests;

    /**
     * With RESULT_GRANTED, only the action "intent_tearcher_enter" leads anywhere: this screen
     * closes and WebViewActivity opens the teacher join URL from ApiUrls. Any other action, or
     * RESULT_DENIED, shows a toast and finishes.
     */
    protected void handleOutcome(int resultCode) {
        if (RESULT_GRANTED == resultCode) {
            String action = getIntent().getStringExtra("action");
            if ("intent_tearcher_enter".equals(action)) {
                finish();
                LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "教师入驻", "url", ApiUrls.getInstance().getTeacherJoinUrl());
            } else {
                ToastUtils.showToast("跳转错误,未知意图!");
                finish();
            }
        } else {
            ToastUtils.showToast("部分权限遭到拒绝!");
            finish();
        }
    }

    /**
     * Below Android 6.0, permissions are granted at install time, so the result is success at
     * once. Otherwise the list is scanned in order and only the first missing permission is
     * requested. The method is called again after each answer, so camera is always asked before
     * record audio.
     */
    protected void requstPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android 6.0以下不需要动态注册权限,如果需要确保AndroidMainfest.xml将所需权限都罗列了
            handleOutcome(RESULT_GRANTED);
        } else {//Android 6.0以上需要动态注册权限
            if (permissionRequests == null) {
                permissionRequests = new PermissionItem[]{new PermissionItem(Manifest.permission.CAMERA, "教师入驻、陪练、预约课程等需要照相机权限", CAMERA), new PermissionItem(Manifest.permission.RECORD_AUDIO, "教师入驻、陪练、预约课程等需要录音权限", RECORD_AUDIO),};
            }
            try {
//                一次性分批获取,配合onRequestPermissionsResult相关回调,递归调用(如果一次性获取,则部分权限被拒绝不会弹出提示框)
                for (PermissionItem permissionRequest : permissionRequests) {
                    // Example: if camera is held and audio is not, camera is skipped and audio
                    // alone is requested with code RECORD_AUDIO (103).
                    if (ContextCompat.checkSelfPermission(this, permissionRequest.permission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{permissionRequest.permission}, permissionRequest.requestCode);
                        return;
                    }
                }
                handleOutcome(RESULT_GRANTED);
            } catch (Throwable tb) {
            }
        }
    }

    /**
     * True only when the list exists and each entry is granted. A null list gives false, so
     * onActivityResult falls back to requstPermissions, which builds the list.
     */
    protected boolean hasAllPermissions() {
        boolean b = false;
        if (permissionRequests != null) {
            for (PermissionItem permissionRequest : permissionRequests) {
                if (ContextCompat.checkSelfPermission(this, permissionRequest.permission) != PackageManager.PERMISSION_GRANTED) {
                    return b;
                }
            }
            b = true;
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permissions are checked again rather than trusting resultCode from the settings
        // screen.
        if (SETTINGS_REQUEST_CODE == requestCode) {
            if (hasAllPermissions()) {
                handleOutcome(RESULT_GRANTED);
            } else {
                requstPermissions();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the permission is not in the list or the list is null.
     */
    protected String findExplain(String permission) {
        String s = null;
        if (permissionRequests != null) {
            for (PermissionItem permissionRequest : permissionRequests) {
                if (permissionRequest != null && permissionRequest.permission != null && permissionRequest.permission.equals(permission)) {
                    s = permissionRequest.explain;
                    break;
                }
            }
        }
        return s;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA:
            case RECORD_AUDIO:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // True when the user denied without choosing never ask again, so a plain
                        // retry can still show the system prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            new AlertDialog.Builder(this, R.style.PermissDialogTheme).setTitle("部分权限申请失败").setMessage(findExplain(permissions[0])).setCancelable(false).setPositiveButton("重新授予", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requstPermissions();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handleOutcome(RESULT_DENIED);
                                }
                            }).create().show();
                        } else {
                            // Otherwise the system prompt will not appear again, so the settings
                            // page is the only way forward. The dialog can't be cancelled, so one
                            // of its buttons has to be pressed.
                            new AlertDialog.Builder(this, R.style.PermissDialogTheme).setTitle("部分权限申请失败").setMessage("照相机或录音权限被拒绝，是否立即前往权限设置授予权限？").setCancelable(false).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), SETTINGS_REQUEST_CODE);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handleOutcome(RESULT_DENIED);
                                }
                            }).create().show();
                        }
                    } else {
                        // After a grant, either everything is held and the flow ends, or
                        // requstPermissions asks for the next missing permission.
                        if (hasAllPermissions()) {
                            handleOutcome(RESULT_GRANTED);
                        } else {
                            requstPermissions();
                        }
                    }
                    break;
                }
            default:

        }
    }

    /**
     * Pairs a manifest permission with the text shown when it is denied and the request code used
     * to ask for it.
     */
    public static class PermissionItem {
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionItem(String permission, String explain, int requestCode) {
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }
}
