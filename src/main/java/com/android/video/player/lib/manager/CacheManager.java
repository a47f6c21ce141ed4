package com.android.video.player.lib.manager;

import android.content.Context;

import com.android.comlib.file.FileUtils;
import com.android.comlib.utils.FormatUtils;

import java.io.File;

/**
 * The player's disk cache: a folder under the app's cache dir, one file per source (named by the
 * MD5 of its url).
 */
public class CacheManager {

    private File cacheDir;

    public CacheManager(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video_player_cache");
    }

    /**
     * Deletes the cached file of url, or every cached file when url is null.
     */
    public void clear(String url) {
        if (cacheDir == null || !cacheDir.exists()) {
            return;
        }
        if (url == null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteRecursively(file);
                }
            }
        } else {
            FileUtils.deleteRecursively(new File(cacheDir, FormatUtils.getInstance().md5Hex(url)));
        }
    }

    /** Empties the cache and lets go of it. */
    public void release() {
        clear(null);
        cacheDir = null;
    }
}
