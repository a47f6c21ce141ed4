/*
 * Result of probing a download URL: the resolved url, the file length, and an error code and
 * message. ApkDownloadManager starts a task only when fileLength is above 0, keying the task by
 * url and passing the length as the file size.
 */
package com.android.comlib.download.info;

public class ConnectInfo{
    private String url;
    private long fileLength;
    private int errorCode;
    private String errorMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ConnectInfo{" +
                "url='" + url + '\'' +
                ", fileLength=" + fileLength +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
