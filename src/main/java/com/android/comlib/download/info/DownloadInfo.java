/*
 * In-memory form of one lezhuan_download row as DownloadCacheManager writes and reads it, with the
 * same fields as the table's columns. updateTime holds System.currentTimeMillis() at the last
 * update and drives the expiry check in ApkDownloadManager. id is neither written nor read back,
 * so it stays 0 on instances built from the cache.
 */
package com.android.comlib.download.info;

public class DownloadInfo {

	private long id;
    private String url;
    private long currentLength;
    private long totalLength;
    private String fileName;
    private long updateTime;
    private int progress;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
