/*
 * Application subclass that exposes itself as a static singleton, keeps a few in-memory session
 * flags and relays APK download callbacks. startDownloadApk registers this object as the listener,
 * so each download event is logged here and forwarded to the single listener set by
 * setDownloadListener. On success it can also launch the system installer when auto-install is
 * enabled.
 */
package com.android.comlib.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.callback.DownloadListener2;
import com.android.comlib.utils.LogUtil;

import java.io.File;

/**
 * LibApplication
 */
public class LibApplication extends Application implements DownloadListener2 {
    /**
     * Set in onCreate and null before the application is created, so getInstance and getContext
     * must not be used earlier.
     */
    protected static LibApplication sInstance;
    protected static final String TAG = "LibApplication";

    /**
     * Session flags held in memory only; they reset whenever the process restarts.
     */
    private boolean unLogin = false;
    private boolean checkedOnLine = false;
    private boolean refreshCourse = false;

    private boolean autoInstall;

    private DownloadListener2 downloadListener;

    public static LibApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * this context
     *
     * @return The context.
     */
    public Context getContext() {
        return LibApplication.sInstance.getApplicationContext();
    }


    private void enableStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
        }
    }


    /**
     * Single forward target: a new one replaces the old, and null stops forwarding while logging
     * continues.
     */
    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void startDownloadApk(String url) {
        // Passes this application, not downloadListener, to the download manager, so logging and
        // auto-install happen around forwarding.
        ApkDownloadManager.getInstance().startDownload(url, this);
    }


    @Override
    public void onConnection(String urlPath) {
        LogUtil.debug(TAG, "onConnection-->urlPath:" + urlPath);
        if (downloadListener != null) {
            downloadListener.onConnection(urlPath);
        }
    }

    @Override
    public void onStart(int fileLength, long downloadedFile, long totalFile) {
        LogUtil.debug(TAG, "onStart-->progress:" + fileLength + ",currentLength:" + downloadedFile + ",totalLength:" + totalFile);
        if (downloadListener != null) {
            downloadListener.onStart(fileLength, downloadedFile, totalFile);
        }
    }

    @Override
    public void onProgress(int fileLength, long downloadedFile, long totalFile) {
        LogUtil.debug(TAG, "onProgress-->progress:" + fileLength + ",currentLength:" + downloadedFile + ",totalLength:" + totalFile);
        if (downloadListener != null) {
            downloadListener.onProgress(fileLength, downloadedFile, totalFile);
        }
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, "onPause-->");
        if (downloadListener != null) {
            downloadListener.onPause();
        }
    }

    @Override
    public void onSuccess(File file) {
        LogUtil.debug(TAG, "onSuccess-->file:" + file.getAbsolutePath());
        if (downloadListener != null) {
            downloadListener.onSuccess(file);
        }

        // On API 26 and up the installer starts only if the app may request package installs;
        // without that permission nothing happens and no callback reports it.
        if (isAutoInstanll()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                if (hasInstallPermission) {
                    //安装应用代码
                    instanllApk(file);
                }
            } else {
                //安装应用代码
                instanllApk(file);
            }
        }
    }

    @Override
    public void onError(int erroCode, String description) {
        LogUtil.debug(TAG, "onError-->code:" + erroCode + ",msg:" + description);
        if (downloadListener != null) {
            downloadListener.onError(erroCode, description);
        }
    }


    public void instanllApk(File file) {
        // A null or missing file is ignored.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a FileProvider content URI is used instead of a file URI, with read
            // permission granted to the installing app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
                // 参数2：AndroidManifest.xml文件中provider 标签中 android:authorities
                Uri uriForFile = FileProvider.getUriForFile(LibApplication.this, getPackageName() + ".apkprovider", file);
                //对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                //设置安装的类型
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                // Older releases take a plain file URI with the type looked up from the extension
                // via ApkManager; setFlags replaces any flags rather than adding to them.
                intent.setDataAndType(Uri.fromFile(file), ApkManager.getInstance().getMIMEType(file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Started from the application context, which is why both branches set NEW_TASK.
            startActivity(intent);
        }
    }


    public boolean isUnLogin() {
        return unLogin;
    }

    public void setUnLogin(boolean unLogin) {
        this.unLogin = unLogin;
    }

    public boolean isCheeckedOnLine() {
        return checkedOnLine;
    }

    public void setCheeckedOnLine(boolean checkedOnLine) {
        this.checkedOnLine = checkedOnLine;
    }

    public boolean isRefreshCourse() {
        return refreshCourse;
    }

    public void setRefreshCourse(boolean refreshCourse) {
        this.refreshCourse = refreshCourse;
    }

    public void setAutoInstanll(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isAutoInstanll() {
        return autoInstall;
    }
}
