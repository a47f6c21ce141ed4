package com.android.comlib.manager;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.apk.DownloadCacheManager;

/**
 * Releases comlib's long-lived singletons when the main screen goes away.
 */
public class LibManager {

    private static volatile LibManager instance;

    public static LibManager getInstance() {
        if (instance == null) {
            synchronized (LibManager.class) {
                if (instance == null) {
                    instance = new LibManager();
                }
            }
        }
        return instance;
    }

    /** Stops downloads, closes the download store and drops the storage observers. */
    public void onDestroy() {
        ApkDownloadManager.getInstance().onDestroy();
        DownloadCacheManager.getInstance().onDestroy();
        ApplicationManager.getInstance().release();
    }
}
