package com.android.audiolive.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.audiolive.bean.PermissionModel;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.data.ShareManager;
import com.android.audiolive.listener.ShareListener;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of every screen: progress dialog, full-screen/status-bar window setup, runtime permissions
 * and a main-thread Handler.
 */
public abstract class TopBaseActivity extends AppCompatActivity {

    /**
     * Camera and microphone, asked for by the no-argument requstPermissions() (live room, voice
     * review).
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_PERMISSIONS = 0x0101;
    private static final int REQUEST_PERMISSION_MODELS = 0x0102;

    private boolean fullScreen;
    private LoadingDialog progressDialog;
    private Handler mHandler;
    private PermissionModel[] permissionModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            initStatusBar();
        }
    }

    protected Context getContext() {
        return this;
    }

    /**
     * Must be called before super.onCreate(); the content is then laid out under a transparent
     * status bar.
     */
    protected void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Transparent status bar with the content drawn behind it.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initWindow() {
        initStatusBar();
    }

    protected void initWindowParams() {
        initStatusBar();
    }

    protected void initWindowStyle() {
        initStatusBar();
    }

    protected void prepareContentView() {
        initStatusBar();
    }

    protected void initContentView() {
        initStatusBar();
    }

    /**
     * Shows the loading dialog with the message; one dialog is reused until closeProgressDialog().
     */
    protected void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Shares to the platform: the data's bitmap as an image when it has one, else its link as a web
     * page.
     */
    protected void share(ShareData data, SHARE_MEDIA platform, ShareListener listener) {
        if (data != null && data.getBitmap() != null) {
            ShareManager.getInstance().shareImage(this, data, platform, listener);
        } else if (data != null) {
            ShareManager.getInstance().shareWeb(this, data, platform, listener);
        }
    }

    /**
     * Main-looper Handler, made on first use; its pending work is dropped in onDestroy().
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * True when camera and microphone are both granted.
     */
    protected boolean hasPermissions() {
        return missing(PERMISSIONS).isEmpty();
    }

    /**
     * Asks for camera and microphone. The answer comes back through onPermissionResult(1) when
     * both are granted, onPermissionResult(0) otherwise.
     */
    protected void requstPermissions() {
        List<String> missing = missing(PERMISSIONS);
        if (missing.isEmpty()) {
            onPermissionResult(1);
            return;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    /**
     * Asks for the given permissions. The answer comes back through onPermissionsResult(1) when
     * all are granted, onPermissionsResult(0) otherwise (after the tip of the first refused one).
     */
    public void requstPermissions(PermissionModel[] models) {
        permissionModels = models;
        List<String> wanted = new ArrayList<>();
        if (models != null) {
            for (PermissionModel model : models) {
                wanted.add(model.getPermission());
            }
        }
        List<String> missing = missing(wanted.toArray(new String[0]));
        if (missing.isEmpty()) {
            onPermissionsResult(1);
            return;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION_MODELS);
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String refused = null;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = permissions[i];
                break;
            }
        }
        // An empty result means the request was interrupted: treated as refused.
        boolean granted = grantResults.length > 0 && refused == null;
        if (requestCode == REQUEST_PERMISSIONS) {
            onPermissionResult(granted ? 1 : 0);
        } else if (requestCode == REQUEST_PERMISSION_MODELS) {
            if (!granted && refused != null && permissionModels != null) {
                for (PermissionModel model : permissionModels) {
                    if (refused.equals(model.getPermission()) && !TextUtils.isEmpty(model.getTip())) {
                        ToastUtils.showToast(model.getTip());
                        break;
                    }
                }
            }
            onPermissionsResult(granted ? 1 : 0);
        }
    }

    /**
     * Result of requstPermissions(): 1 granted, 0 refused. A grant starts the recorder by
     * default.
     */
    protected void onPermissionResult(int rstCode) {
        if (rstCode == 1) {
            resetRecorder(rstCode);
        }
    }

    /**
     * Result of requstPermissions(PermissionModel[]): 1 granted, 0 refused. Passed on to
     * onUserInfoChanged by default (the avatar change asks for these permissions first).
     */
    protected void onPermissionsResult(int result) {
        onUserInfoChanged(result);
    }

    /**
     * Called once recording may start (microphone granted).
     */
    protected void resetRecorder(int code) {
    }

    /**
     * Called with the result of requstPermissions(PermissionModel[]); 1 = granted, the user's
     * profile (avatar) may be changed.
     */
    protected void onUserInfoChanged(int type) {
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
