package com.android.audiolive.upload.bean;

/**
 * A local image file to upload.
 */
public class ImageInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
