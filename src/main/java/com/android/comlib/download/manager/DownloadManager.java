package com.android.comlib.download.manager;

import com.android.comlib.download.apk.DownloadCacheManager;
import com.android.comlib.download.bean.DownloadTask;
import com.android.comlib.download.info.DownloadInfo;

/**
 * Reads the stored download records (a record exists while a download is unfinished).
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /** The unfinished download of url, or null when there is none. */
    public DownloadTask getDownloadTask(String url) {
        DownloadInfo info = DownloadCacheManager.getInstance().queryByUrl(url);
        return info != null ? new DownloadTask(info) : null;
    }
}
