package com.android.comlib.download.manager;

import com.android.comlib.download.apk.ApkDownloadManager;

/**
 * The APK download's state for the update screen, kept by {@link ApkDownloadManager}: running
 * (a task is queued), unfinished (a stored record), complete (record removed, a valid APK in the
 * download folder).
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

    private ApkDownloadManager manager() {
        return ApkDownloadManager.getInstance();
    }

    public boolean isDownloading(String url) {
        return manager().isDownloading(url);
    }

    /** Pauses every running download (their records stay, so they can continue). */
    public void stop() {
        manager().stop();
    }

    /** The download of url has finished: its record goes. */
    public void setDownloadComplete(String url) {
        manager().deleteDownloadRecord(url);
    }

    /** Whether the finished APK of url has the given version code. */
    public boolean hasCompleteApk(int versionCode, String url) {
        return manager().isSameVersion(versionCode, url);
    }

    /** Whether a valid APK of url is in the download folder. */
    public boolean hasValidInstallPackage(String versionName, String url) {
        return manager().isDownloaded(url);
    }

    public String getInstallPackagePath(String url) {
        return manager().getDownloadFilePath(url);
    }

    /** Stops all downloads and deletes their files and records. */
    public void clearDownloadRecord() {
        manager().clearAllDownloads();
    }
}
