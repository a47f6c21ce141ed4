/*
 * Runs multi-threaded APK downloads keyed by URL and answers questions about the downloaded files.
 * startDownload reserves the URL in probeTokens, reconciles the cached progress record with the
 * file on disk, then probes the URL asynchronously through UrlInfoLoader. When the probe reports a
 * positive length, startTask registers a MultiDownloadTask in taskMap, with this manager as its
 * finish listener. stop cancels the held probe subscription, drops every reservation and stops
 * every registered task. The version checks parse the saved archive with PackageManager.
 */
package com.android.comlib.download.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.comlib.download.MultiDownloadTask;
import com.android.comlib.download.UrlInfoLoader;
import com.android.comlib.download.callback.DownloadListener2;
import com.android.comlib.download.callback.TaskRemovedListener;
import com.android.comlib.download.info.ConnectInfo;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.manager.ApkManager;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

/************************************************************************
 * 类描述：多线程下载APK 工具类
 *************************************************************************/
public class ApkDownloadManager implements TaskRemovedListener {
    private static final String TAG = "ApkDownloadManager";
    private static volatile ApkDownloadManager instance;
    private String downloadDir = ApplicationManager.getInstance().getDownloadPath();// app download file save path
    /**
     * Records older than this are discarded on the next startDownload; the default of 60 becomes
     * 60 * 60 * 1000 = 3,600,000 ms.
     */
    private int expireMinutes = 60;// 下载文件缓存过期时间 单位：分钟

    /**
     * Registered tasks keyed by the URL returned in ConnectInfo; startTask fills it, and
     * onTaskRemoved and stop empty it.
     */
    private HashMap<String, MultiDownloadTask> taskMap;
    /**
     * Holds the subscription of the most recent probe. Each startDownload replaces it, and stop
     * unsubscribes the one held.
     */
    private Subscription subscription;
    /**
     * URLs whose probe is pending, each with the token of the probe that may start its task.
     */
    private final HashMap<String, Object> probeTokens = new HashMap<>();

    /**
     * 获取单例
     *
     * @return
     */
    public static synchronized ApkDownloadManager getInstance() {
        synchronized (ApkDownloadManager.class) {
            if (instance == null) {
                instance = new ApkDownloadManager();
            }
        }
        return instance;
    }

    private ApkDownloadManager() {
        taskMap = new HashMap<>();
    }

    /**
     * 判断指定URL是下载中，已处于下载队列中
     *
     * @param netUrl
     * @return
     */
    public boolean isDownloading(String netUrl) {
        return taskMap != null ? (taskMap.get(netUrl) != null) : false;
    }

    /**
     * @param downloadDir 自定义下载路径 默认下载路径在com.android.comlib.manager.ApplicationManager#getDownloadPath()
     */
    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * 判断下载的文件已存在
     *
     * @param url
     * @return 文件存在且为有效APK时返回 true
     */
    public boolean isDownloaded(String url) {
        // A file counts as downloaded only if it exists and parses as an APK with a version code
        // above 0.
        File file = getDownloadFile(url);
        return file.isFile() && file.exists() && getApkVersionCode(LibApplication.getInstance().getContext(),
                file.getAbsoluteFile()) > 0;
    }

    private File getDownloadFile(String fileUrl) {
        return new File(downloadDir, getFileName(fileUrl));
    }

    public String getFileName(String url) {
        return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1);
    }

    public String getDownloadFilePath(String netUrl) {
        return getDownloadFile(netUrl).getAbsolutePath();
    }

    /**
     * 设置下载缓存过期分钟数
     *
     * @param expireMinutes 单位分钟
     * @return
     */
    public ApkDownloadManager setExpireMinutes(int expireMinutes) {
        this.expireMinutes = expireMinutes;
        return instance;
    }

    /**
     * 删除下载记录
     */
    public void deleteDownloadRecord(String md5OfUrl) {
        // The value is passed as-is to deleteByUrl, which matches it against the url column.
        DownloadCacheManager.getInstance().deleteByUrl(md5OfUrl);
    }

    /**
     * 获取指定文件的VersionCode
     * @param file
     * @param context
     * @return
     */
    public int getApkVersionCode(Context context, File file) {
        // Returns 0 when the file is missing, is not a valid APK, or yields no package info.
        int code = 0;
        if (file.exists() && isValidApk(file)) {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                code = packageInfo.versionCode;
            }
        }
        return code;
    }

    /**
     * 判断已下载的APK文件 的版本号是否是最新的
     * @param versionCode 需要比较的目标VersionCode
     * @param url 下载文件的GET网络地址url
     * @return 最新的版本 返回 true
     */
    public boolean isSameVersion(int versionCode, String url) {
        boolean isDownloaded = false;
        File file = new File(downloadDir, getFileName(url));
        if (file.exists() && file.isFile()) {
            final PackageManager packageManager = LibApplication.getInstance().getContext().getPackageManager();
            try {
                final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                // getPackageArchiveInfo returns null for an archive it cannot parse. The
                // dereference then throws, and the catch leaves the result false.
                int code = packageInfo.versionCode;
                LogUtil.debug(TAG, "isEqualNewVersion-->versionCode:" + code);
                if (code > 0 && code == versionCode) {
                    isDownloaded = true;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return isDownloaded;
    }

    /**
     * 判断文件是否是标准的APK 可以通过将非APK结尾的文件使用APK的方式打开
     *
     * @param file
     * @return
     */
    public boolean isValidApk(File file) {
        if (file != null && file.exists() && file.isFile()) {
            final PackageManager packageManager = LibApplication.getInstance().getContext().getPackageManager();
            try {
                final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                // Same rule as isSameVersion: an unparsable archive leads to a caught exception
                // and false.
                return packageInfo.versionCode>0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断指定包名的应用是否安装到了手机中
     * @param packageName
     * @return
     */
    public boolean isAppInstalled(Context context, String packageName) {
        return ApkManager.getInstance().isAppInstalled(context, packageName);
    }

    /**
     * 清除所有APK下载任务 包括下载中的任务 停止所有下载任务、删除所有下载的文件、删除所有下载的缓存记录
     */
    public void clearAllDownloads() {
        try {
            // Tasks are stopped before their files and records are deleted.
            getInstance().stop();
            getInstance().deleteAllFiles();
            DownloadCacheManager.getInstance().deleteAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载目录下的所有文件（不包括子目录中的文件）
     */
    public void deleteAllFiles() {
        File dir = new File(downloadDir);
        if (dir.exists() && dir.isDirectory()) {
            // listFiles returns null on an I/O error, which the check below covers. Non-empty
            // subdirectories remain, because delete fails on them.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除下载好的文件
     * @param file
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    // 停止
    public void stop() {
        LogUtil.debug(TAG, "stop");
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // The probe callback takes this same lock. Clearing the tokens under it means any probe
        // still pending finds its token gone and starts nothing.
        synchronized (probeTokens) {
            probeTokens.clear();
            if (taskMap != null) {
                Set<Map.Entry<String, MultiDownloadTask>> entrys = taskMap.entrySet();
                Iterator<Map.Entry<String, MultiDownloadTask>> it = entrys.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, MultiDownloadTask> entry = it.next();
                    MultiDownloadTask task = entry.getValue();
                    if (task != null) {
                        task.setRunning(false);
                    }
                }
                // Tasks that later call onTaskRemoved find nothing left to remove.
                taskMap.clear();
            }
        }
    }


    /**
     * 开始下载
     *
     * @param url
     * @param listener
     */
    public void startDownload(final String url, final DownloadListener2 listener) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("请检查下载地址");
            if (listener != null) {
                // Error code 10000 marks an empty URL; 10002 below marks a failed probe.
                listener.onError(10000, "请检查下载地址");
            }
            return;
        }
        // A repeat start for a registered or probing URL only shows a toast; the listener gets no callback.
        final Object probeToken = new Object();
        synchronized (probeTokens) {
            // The check and the reservation happen under one lock, so two concurrent calls for one
            // URL cannot both pass.
            if (isDownloading(url) || probeTokens.containsKey(url)) {
                ToastUtils.showToast("文件正在下载中");
                return;
            }
            probeTokens.put(url, probeToken);
        }
        if (listener != null) {
            listener.onConnection(url);
        }
        DownloadInfo lastInfo = DownloadCacheManager.getInstance().queryByUrl(url);
        if (lastInfo != null) {
            long updateTime = lastInfo.getUpdateTime();
            // The product is computed in int, which holds up to 35,791 minutes. With the default
            // of 60, a record updated 61 minutes ago gives 3,660,000 >= 3,600,000 and is treated
            // as expired.
            boolean isExpired = System.currentTimeMillis() - updateTime >= expireMinutes * 60 * 1000;
            if (isExpired) {
                // 已过期 删除掉本地下载记录 同时删除文件
                DownloadCacheManager.getInstance().deleteByUrl(url);
                deleteFile(new File(downloadDir, getFileName(url)));
            } else if (!new File(downloadDir, getFileName(url)).exists()) {
                // 未过期 但是文件被删除了
                DownloadCacheManager.getInstance().deleteByUrl(url);
            }
        } else {
            // With no record, any leftover file of the same name is deleted before downloading.
            deleteFile(new File(downloadDir, getFileName(url)));
        }
        subscription = UrlInfoLoader.getInstance().loadUrlInfoAsync(url).subscribe
                (new Action1() {

                    @Override
                    public void call(Object o) {
                        synchronized (probeTokens) {
                            // A token that no longer matches means stop ran after this probe
                            // began, possibly followed by a new start for the same URL, so this
                            // result is dropped.
                            if (probeTokens.get(url) != probeToken) {
                                return;
                            }
                            probeTokens.remove(url);
                            // handleConnectInfo runs inside the lock, so startTask registers the
                            // task before another startDownload can take the lock and check.
                            handleConnectInfo((ConnectInfo) o);
                        }
                    }

                    public void handleConnectInfo(ConnectInfo connectInfo) {
                        LogUtil.debug(TAG, "call：" + connectInfo);
                        // On failure the URL is in neither map, so a later startDownload can try
                        // again.
                        if (connectInfo != null && connectInfo.getFileLength() > 0) {
                            startTask(connectInfo, listener);
                        } else {
                            ToastUtils.showToast("下载失败，无法连接到文件服务器");
                            if (listener != null) {
                                listener.onError(10002, "下载失败，无法连接到文件服务器");
                            }
                        }

                    }
                });
    }

    private void startTask(ConnectInfo connectInfo, DownloadListener2 listener) {
        // The task gets the directory, the listener and the size, and this manager is set as its
        // finish listener, matching the TaskRemovedListener it implements.
        MultiDownloadTask task = new MultiDownloadTask().setSavePath(downloadDir)
                .setListener(listener)
                .setUrlPath(connectInfo.getUrl())
                .setFileSize(connectInfo.getFileLength())
                .setFinishListener(this);
        taskMap.put(connectInfo.getUrl(), task);
        // The arguments are the URL and the file length as a decimal string, e.g. "1048576".
        task.execute(connectInfo.getUrl(), String.valueOf(connectInfo.getFileLength()));
    }

    public void onDestroy() {
        stop();
    }

    @Override
    public void onTaskRemoved(String url) {
        if (taskMap != null) {
            taskMap.remove(url);
        }
    }

}
