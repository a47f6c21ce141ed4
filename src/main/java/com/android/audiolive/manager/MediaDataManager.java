package com.android.audiolive.manager;

import java.util.List;

/**
 * Hands the media list of a search screen to the vertical video screen (in memory), until that
 * screen is gone and calls onReset().
 */
public class MediaDataManager {

    private static volatile MediaDataManager instance;

    private List<?> mediaList;

    public static MediaDataManager getInstance() {
        if (instance == null) {
            synchronized (MediaDataManager.class) {
                if (instance == null) {
                    instance = new MediaDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * The list to show; the clicked position travels in the screen's intent ("position").
     */
    public void setMediaList(List<?> mediaList, int position) {
        this.mediaList = mediaList;
    }

    public List<?> getMediaList() {
        return mediaList;
    }

    public void onReset() {
        mediaList = null;
    }
}
