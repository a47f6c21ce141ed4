package com.android.comlib.manager;

/**
 * The storage folders under the names the index screens use (kept by {@link ApplicationManager}).
 */
public class PathManager {

    private static volatile PathManager instance;

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    /** The app's storage root, whose size the settings screen shows and clears. */
    public String getCacheDir() {
        return ApplicationManager.getInstance().getRootPath();
    }

    /** Where share pictures are saved. */
    public String getShareImageDir() {
        return ApplicationManager.getInstance().getTempImagePath();
    }
}
