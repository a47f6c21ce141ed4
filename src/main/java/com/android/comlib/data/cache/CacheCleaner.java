package com.android.comlib.data.cache;

import com.android.comlib.download.apk.ApkDownloadManager;

/**
 * Clears the cached downloads before the settings screen deletes the app's storage.
 */
public class CacheCleaner {

    private static volatile CacheCleaner instance;

    public static CacheCleaner getInstance() {
        if (instance == null) {
            synchronized (CacheCleaner.class) {
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    /** Stops every download and deletes the downloaded files and their records. */
    public void clearCache() {
        ApkDownloadManager.getInstance().clearAllDownloads();
    }

    /** Stops the downloads still running. */
    public void onDestroy() {
        ApkDownloadManager.getInstance().stop();
    }
}
