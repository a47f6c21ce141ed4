package com.android.audiolive.upload.bean;

/**
 * Answer of the upload-token request: the token, the address the file is posted to and the host
 * stored files are served from; the request's UploadObjectInfo is attached to it.
 */
public class UploadAuthenticationInfo {
    private String token;
    private String upload_url;
    private String host;
    private transient UploadObjectInfo uploadInfo;

    public String getToken() {
        return token;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public String getHost() {
        return host;
    }

    public void setUploadInfo(UploadObjectInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }
}
