/*
 * Downloads one file at a time into a directory and shows progress in a dialog bound to the
 * caller's activity. A caller gets the singleton, calls setActivity and optionally setDownloadDir,
 * then start(url). start creates the directory, and checkExistingFile either toasts that a file
 * with the URL's file name is already there or runs a FileDownloadTask whose listener drives the
 * dialog. Every finishing path ends in onReset, which clears activity, url and downloadDir, so
 * setActivity must be called again before each download.
 */
package com.android.comlib.download.apk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.audiolive.R;
import com.android.comlib.download.FileDownloadTask;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.file.FileUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.TranscodingDialog;

import java.io.File;

/**
 * 文件下载帮助类型
 */
public class ApkDownloadHelper {

    private static ApkDownloadHelper instance;
    /**
     * Default directory, read at construction. onReset sets it to null, and start falls back to
     * the same default when it is empty.
     */
    private String downloadDir = ApplicationManager.getInstance().getDownloadPath();
    private TranscodingDialog progressDialog;
    private Activity activity;
    private String url;

    public static synchronized ApkDownloadHelper getInstance() {
        synchronized (ApkDownloadHelper.class) {
            if (instance == null) {
                instance = new ApkDownloadHelper();
            }
        }
        return instance;
    }

    /**
     * Returns the singleton rather than this; the two are the same object when the helper was
     * obtained through getInstance.
     */
    public ApkDownloadHelper setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * @param downloadDir 下载文件的保存路径 最后面不用加 "/"
     * @return
     */
    public ApkDownloadHelper setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return instance;
    }

    public void start(String url) {
        this.url = url;
        // Without an activity the call throws IllegalStateException, because the dialog and the
        // resource strings need it.
        if (activity != null && activity instanceof Activity) {
            start();
        } else {
            throw new IllegalStateException("Error!mContext isEmpty or You must preset so Activity Context!");
        }
    }

    /**
     * Uses the url field set by start(String).
     */
    public void start() {
        // 如果文件下载目录downloadDir不存在 先创建目录
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = ApplicationManager.getInstance().getDownloadPath();
        }
        File file = new File(downloadDir);
        if (!file.exists())
            file.mkdirs();
        checkExistingFile();
    }

    private void checkExistingFile() {
        // The target name is taken from the URL, so any file of that name in the directory counts
        // as already downloaded, whatever its contents.
        String filename = FileUtils.getInstance().getFileName(url);
        File file = new File(downloadDir, filename);
        // An existing file only shows a toast. onReset is then called, so activity and url are
        // released.
        if (file.exists() && file.isFile()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.download_finlish) + file.
                    getAbsolutePath());
            onReset();
        } else {
            startDownloadTask();
        }
    }

    private void startDownloadTask() {
        new FileDownloadTask(downloadDir, new FileDownloadTask.Listener() {
            @Override
            public void onStart() {
                showProgressDialog(activity.getResources().getString(R.string.file_download_ing));
            }

            @Override
            public void onProgress(int maxProgress, int progress) {
                // Only progress is applied. The dialog's max stays at the 100 set in
                // showProgressDialog, and maxProgress is not used.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.setProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.setLoadingMessage(activity.getResources().getString(R.string.download_success));
                dismissDialog();
                // 通知图库更新  更新后 可以在相册文件夹中获取到该文件
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                if(activity!=null){
                    activity.sendBroadcast(intent);
                    ToastUtils.showToast(activity.getResources().getString(R.string.download_finlish) + file.getAbsolutePath());
                }
                onReset();
            }

            @Override
            public void onError(String errorMsg) {
                // Errors end the same way as success: the dialog is gone, the message is toasted
                // and the state is reset.
                dismissDialog();
                ToastUtils.showToast(errorMsg);
                onReset();
            }
        }).execute(url);
    }

    private void showProgressDialog(String msg) {
        if (activity != null) {
            // The dialog, its back-key toast and its max of 100 are set up only when no dialog
            // exists; each show resets progress to 0.
            if (progressDialog == null) {
                progressDialog = new TranscodingDialog(activity);
                progressDialog.setBackListener(new TranscodingDialog.TranscodingBackListener() {

                    @Override
                    public void onBackKeyPressed() {
                        ToastUtils.showToast(activity.getResources().getString(R.string.download_please_await));
                    }
                });
                progressDialog.setMax(100);
            }
            progressDialog.setProgress(0);
            progressDialog.setLoadingMessage(msg);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    private void dismissDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the field makes the next showProgressDialog build a new dialog for whichever
            // activity is current at that time.
            progressDialog = null;
        }
    }

    private void onReset() {
        activity = null;
        downloadDir = null;
        url = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
