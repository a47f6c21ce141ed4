package com.android.comlib.download.bean;

import com.android.comlib.download.info.DownloadInfo;

/**
 * A stored download record as the update screen reads it: sizes in bytes and the progress in
 * percent.
 */
public class DownloadTask extends DownloadInfo {

    public DownloadTask(DownloadInfo info) {
        setId(info.getId());
        setUrl(info.getUrl());
        setCurrentLength(info.getCurrentLength());
        setTotalLength(info.getTotalLength());
        setFileName(info.getFileName());
        setUpdateTime(info.getUpdateTime());
        setProgress(info.getProgress());
    }

    public long getCurrentSize() {
        return getCurrentLength();
    }

    public long getTotalSize() {
        return getTotalLength();
    }
}
