/*
 * Runs the update check and, in the silent auto-download case, a background APK download.
 * checkVersion optionally shows a loading dialog, asks UserSession for a VersionInfo and passes it
 * to startUpdate, which either opens VersionUpdateActivity or hands off to downloadOrInstall.
 * downloadOrInstall registers this singleton as the application's download listener, so the
 * DownloadListener2 callbacks receive the outcome. The singleton carries the pending versionInfo
 * and the loading dialog between these calls, and onDestroy detaches the listener and stops the
 * download.
 */
package com.android.audiolive.data;

import android.app.Activity;
import android.content.Intent;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.activity.VersionUpdateActivity;
import com.android.comlib.download.callback.DownloadListener2;
import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.LoadingDialog;

import java.io.File;

public class VersionManager implements DownloadListener2 {
    private static final String TAG = "VersionManager";
    /**
     * Set only by downloadOrInstall when a fresh download starts; onSuccess and onError test it to
     * choose between reopening the update screen and installing directly, and it is not cleared
     * afterwards.
     */
    private VersionInfo versionInfo;

    /**
     * Double-checked locking: the outer test skips the lock once created, the inner one stops two
     * threads that both saw null from building two objects; it depends on instance being volatile.
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    private static volatile VersionManager instance = null;

    /**
     * isSilent false shows the loading dialog and toasts failures; true hides both. The activity
     * is used only to host the dialog.
     */
    public void checkVersion(final Activity activity, final boolean isSilent) {
        if (!isSilent) {//不是静默，则弹框加载
            showProgressDialog(activity, "检查新版本中...");
        }
        // The reply arrives by callback, so the dialog is closed in both branches; a successful
        // reply that is null or not a VersionInfo is dropped.
        UserSession.getInstance().queryByIndex(100002, new DataContract.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "onSuccess-->");
                closeProgressDialog();
                if (null != data && data instanceof VersionInfo) {
                    VersionInfo versionInfo = (VersionInfo) data;
                    startUpdate(versionInfo, isSilent);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                closeProgressDialog();
                LogUtil.debug(TAG, "onFailure-->code:" + code + ",errorMsg:" + errorMsg);
                if (!isSilent) {
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 开始更新
     *
     * @param versionInfo 新的版本信息
     * @param isSilent    是否是静默
     */
    private void startUpdate(VersionInfo versionInfo, boolean isSilent) {
        // Each launch here starts from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; Android rejects activity starts from a non-activity
        // context without it.
        if (!isSilent) {//不是静默，则弹框交互显示
            LogUtil.debug(TAG, "startGradleUpdate-->主动更新弹窗交互");
            Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            AudioApplication.getInstance().getContext().startActivity(intent);
        } else {
            // Auto-download needs wifi_auto_down equal to "1" and network type 1; anything else
            // falls to the update screen. Example: "1", type 1, compel_update "0" goes to
            // downloadOrInstall.
            if ("1".equals(versionInfo.getWifi_auto_down()) && (FileNameUtils.getInstance().getNetworkType() == 1)) {//wifi静默下载
                if ("1".equals(versionInfo.getCompel_update())) {//wifi静默下载下强制更新
                    LogUtil.debug(TAG, "startGradleUpdate-->WIFI静默下载下强制更新");
                    Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("versionInfo", versionInfo);
                    AudioApplication.getInstance().getContext().startActivity(intent);
                } else {//wifi静默下载下不是强制更新，则直接静默下载
                    LogUtil.debug(TAG, "startGradleUpdate-->WIFI静默下载");
                    downloadOrInstall(versionInfo);
                }
            } else {//其他，交互
                LogUtil.debug(TAG, "startGradleUpdate-->其他，是否强更：" + versionInfo.getCompel_update());
                Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("versionInfo", versionInfo);
                AudioApplication.getInstance().getContext().startActivity(intent);
            }
        }
    }

    /**
     * Bound to the activity it was first built with; closeProgressDialog nulls it so the next show
     * builds a dialog for the current activity.
     */
    protected LoadingDialog progressDialog;

    public void showProgressDialog(Activity activity, String msg) {
        try {
            if (null != activity && !activity.isFinishing()) {
                if (null == progressDialog) {
                    progressDialog = new LoadingDialog(activity);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void closeProgressDialog() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reset even when not showing, so a dialog from an older activity is not reused;
            // errors from dismiss are swallowed.
            progressDialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * Connection, start, progress and pause events are ignored; only completion and failure drive
     * the flow.
     */
    @Override
    public void onConnection(String msg) {

    }

    @Override
    public void onStart(int progress, long size, long speed) {

    }

    @Override
    public void onProgress(int progress, long size, long speed) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSuccess(File apkFile) {
        // A download started by downloadOrInstall has versionInfo set, so the update screen opens;
        // otherwise the file goes straight to the installer.
        LogUtil.debug(TAG, "onSuccess--:下载完成，用户手动点击安装");
        if (null != versionInfo) {
            Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            AudioApplication.getInstance().getContext().startActivity(intent);
        } else {
            AudioApplication.getInstance().instanllApk(apkFile);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        LogUtil.debug(TAG, "downloadApk-->onError-code:" + errorCode + ",msg:" + msg);
        // Partial files are cleared first so a later isSameVersion check does not count them as
        // complete.
        ApkDownloadManager.getInstance().clearAllDownloads();
        if (null != versionInfo) {
            Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            AudioApplication.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * Clearing the listener first stops further callbacks reaching this singleton before the
     * download is stopped.
     */
    public void onDestroy() {
        AudioApplication.getInstance().setDownloadListener(null);
        ApkDownloadManager.getInstance().stop();
    }

    /**
     * 判断是否需要下载或这安装
     *
     * @param versionInfo 新的版本信息
     */
    private void downloadOrInstall(VersionInfo versionInfo) {
        // Given the parsed version code and download URL; when it reports a matching complete APK,
        // no download is started.
        if (ApkDownloadManager.getInstance().isSameVersion(FileNameUtils.getInstance().parseInt(versionInfo.getVersion_code()), versionInfo.getDown_url())) {
            LogUtil.debug(TAG, "getIntentParams-->已经存在完整的新版本APK包");
            Intent intent = new Intent(AudioApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            AudioApplication.getInstance().getContext().startActivity(intent);
        } else {
            LogUtil.debug(TAG, "getIntentParams-->不存在完整的包，重新开始");
            // versionInfo is stored and this object registered as listener before
            // startDownloadApk, so onSuccess and onError see the info for this download.
            this.versionInfo = versionInfo;
            ApkDownloadManager.getInstance().clearAllDownloads();
            AudioApplication.getInstance().setAutoInstanll(false);
            AudioApplication.getInstance().setDownloadListener(this);
            AudioApplication.getInstance().startDownloadApk(versionInfo.getDown_url());
        }
    }
}
