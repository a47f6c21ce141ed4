/*
 * Holds the outcome of a download task: the resulting file, or an error code and message. toString
 * lists all three fields, e.g. for log output.
 */
package com.android.comlib.download.info;

import java.io.File;

public class DownloadTaskState {
    private File file;
    private int errorCode;
    private String errorMsg;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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
        return "DownloadTaskState{" +
                "file=" + file +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +

                '}';
    }
}
