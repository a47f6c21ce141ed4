package com.android.audiolive.upload.bean;

import java.util.List;

/**
 * One upload: the file's MD5 and source type (sent with the upload-token request), then the stored
 * paths (object keys, one per file) and the host they are served from (host + path = address).
 */
public class UploadObjectInfo {
    private String fileMd5;
    private int fileSourceType;
    private List<String> path;
    private String host;

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getFileSourceType() {
        return fileSourceType;
    }

    public void setFileSourceType(int fileSourceType) {
        this.fileSourceType = fileSourceType;
    }

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
