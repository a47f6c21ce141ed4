/*
 * Shows the splash image, makes sure the phone-state and storage permissions are granted, and then
 * starts the app flow. On Android M and later, missing permissions are first explained in a dialog
 * and then requested one at a time. Each result moves on to the next missing permission, asks
 * again, or sends the user to the app settings screen and back through onActivityResult.
 * initAppFlow copies the login video on a background thread and starts SplashPresenterImpl, whose
 * delayed callback ends in navToHome or navToLogin. The request, lookup and check methods share
 * the lazily built permissions array.
 */
package com.android.audiolive.start.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.main.ui.dialog.PermissionRequestDialog;
import com.android.audiolive.net.CommonParams;
import com.android.audiolive.start.contract.SplashContract;
import com.android.audiolive.start.presenter.SplashPresenterImpl;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.PermissionHelper;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SplashActivity extends AppCompatActivity implements SplashContract.SplashView {
    private static final String TAG = "SplashActivity";
    private Handler mHandler;
    private SplashPresenterImpl presenter;
    private ImageView frontImage;

    /**
     * Both request codes are handled the same way in onRequestPermissionsResult; they only tell
     * the two permissions apart.
     */
    private final static int READ_PHONE_STATE_CODE = 101;
    private final static int WRITE_EXTERNAL_STORAGE_CODE = 102;

    /**
     * Pairs a permission name with the text shown when it is refused and the request code used to
     * ask for it.
     */
    public static class PermissionInfo {
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionInfo(String permission, String explain, int requestCode) {
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    /**
     * Built on first use by requestPermissions, getPermissionExplain or hasAllPermissions, with
     * the same two entries each time; onDestroy sets it back to null.
     */
    private PermissionInfo[] permissions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        frontImage = (ImageView) findViewById(R.id.splash_front);
        frontImage.setImageResource(R.drawable.splash);
        // Before Android M, permissions are granted at install time, so the flow starts
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initAppFlow();
        } else {
            if (!hasAllPermissions()) {
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // either authorize, which starts the requests, or cancel, which finishes this
                // activity.
                PermissionRequestDialog.create(this)
                        .setTitleText("权限申请")
                        .setContentHtml(getString(R.string.app_name) + "需要您授予识别码、读写权限，以保证您能正常使用APP!")
                        .setSubmitText("授权").setCancelText("取消").setCancelableFlag(false).setOutsideTouchCancelable(false).setIconResource(R.drawable.ic_permission_top_icon).setListener(new PermissionRequestDialog.Callback() {
                    @Override
                    public void onSubmit(PermissionRequestDialog dialog) {
                        requestPermissions();
                    }

                    @Override
                    public void onCancel(PermissionRequestDialog dialog) {
                        finish();
                    }
                }).show();
            } else {
                // With everything granted, requestPermissions finds nothing missing and goes
                // straight to initAppFlow.
                requestPermissions();
            }
        }
    }

    private void initAppFlow() {
        // The asset copy runs on its own thread so the splash is not held up; LoginActivity copies
        // the file itself if it is still missing when it opens.
        new Thread() {
            public void run() {
                super.run();
                String videoPath = ApplicationManager.getInstance().getVideoCachePath() + File.separator + "login_video.mp4";
                File videoFile = new File(videoPath);
                if (!videoFile.exists()) {
                    LogUtil.debug(TAG, "startCopy");
                    PathUtils.getInstance().copyAssetFile(getApplicationContext(), "login_video.mp4", videoPath, new PathUtils.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.debug(TAG, "onSuccess-->");
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.debug(TAG, "onFail-->");
                        }
                    });
                }
            }
        }.start();
        com.kk.securityhttp.net.a.a.l(CommonParams.buildCommonParams());
        // A new presenter is created on each call; its onStart schedules the 2000 ms route
        // decision.
        presenter = new SplashPresenterImpl();
        presenter.setView(this);
        presenter.onStart();
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {

    }

    /**
     * A positive sp_student_data flag, stored as 1 by LoginActivity for a student with no role,
     * sends the user to StudentUserDataActivity; 0, the default, goes to MainActivity.
     */
    @Override
    public void navToHome() {
        int flag = SharedPreferencesUtil.getInstance().getInt("sp_student_data", 0);
        if (flag > 0) {
            startActivity(new Intent(getApplicationContext(), StudentUserDataActivity.class));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void navToLogin() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the window background and the splash bitmap before calling super, then destroys
        // the presenter and clears any messages queued on mHandler.
        getWindow().setBackgroundDrawable(null);
        if (frontImage != null) {
            frontImage.setImageBitmap(null);
            frontImage = null;
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        permissions = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123: returning from the app settings screen
        if (123 == requestCode) {
            // Back from settings, the flow starts only if every permission is now granted;
            // otherwise the next missing one is requested again.
            if (hasAllPermissions()) {
                initAppFlow();
            } else {
                requestPermissions();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests only the first missing permission in array order and returns;
     * onRequestPermissionsResult calls back here for the next one. Example: with both missing,
     * READ_PHONE_STATE is asked with 101. After its grant, WRITE_EXTERNAL_STORAGE is asked with
     * 102, and after that grant initAppFlow runs.
     */
    private void requestPermissions() {
        if (permissions == null) {
            permissions = new PermissionInfo[]{
                    new PermissionInfo(Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限设备号来标识您的身份", READ_PHONE_STATE_CODE),
                    new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡", WRITE_EXTERNAL_STORAGE_CODE)
            };
        }
        try {
            for (PermissionInfo info : permissions) {
                if (ContextCompat.checkSelfPermission(this, info.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{info.permission}, info.requestCode);
                    return;
                }
            }
            // Reached only when the loop finds nothing missing.
            initAppFlow();
        } catch (Throwable e) {
            // Any exception while checking or requesting still starts the flow rather than
            // stranding the splash.
            initAppFlow();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_PHONE_STATE_CODE:
            case WRITE_EXTERNAL_STORAGE_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0) {
                    // Only index 0 is read because each request carries a single permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (hasAllPermissions()) {
                            initAppFlow();
                        } else {
                            requestPermissions();
                        }
                    } else {
                        // shouldShowRequestPermissionRationale is true after an ordinary denial,
                        // so the explanation is shown and OK asks again. When it is false, as
                        // after the user chose not to be asked again, only the settings screen can
                        // grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            new AlertDialog.Builder(this)
                                    .setTitle("权限申请失败")
                                    .setMessage(getPermissionExplain(permissions[0]))
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions();
                                        }
                                    }).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle("权限申请失败")
                                    .setMessage("部分权限被拒绝获取，没有授予权限将无法使用后续功能，是否立即前往设置中心授予本软件存储权限?");
                            // Back or an outside tap closes the splash screen instead of leaving it
                            // waiting with no flow started.
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the app settings with request code 123, which
                                    // onActivityResult checks when the user returns.
                                    PermissionHelper.getInstance().startAppSettings(SplashActivity.this, 123);
                                }
                            });
                            builder.show();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns the explanation for a permission name, or null when the name is not in the array.
     */
    private String getPermissionExplain(String permission) {
        if (permissions == null) {
            permissions = new PermissionInfo[]{
                    new PermissionInfo(Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限设备号来标识您的身份", READ_PHONE_STATE_CODE),
                    new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡", WRITE_EXTERNAL_STORAGE_CODE)
            };
        }
        for (PermissionInfo info : permissions) {
            if (info != null && info.permission != null && info.permission.equals(permission)) {
                return info.explain;
            }
        }
        return null;
    }

    /**
     * Checks without prompting; true only when every entry is granted.
     */
    private boolean hasAllPermissions() {
        if (permissions == null) {
            permissions = new PermissionInfo[]{
                    new PermissionInfo(Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限设备号来标识您的身份", READ_PHONE_STATE_CODE),
                    new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡", WRITE_EXTERNAL_STORAGE_CODE)
            };
        }
        for (PermissionInfo info : permissions) {
            if (ContextCompat.checkSelfPermission(this, info.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
