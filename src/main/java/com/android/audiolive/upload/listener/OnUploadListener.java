package com.android.audiolive.upload.listener;

/**
 * The same callbacks as UploadCallback, under the name some screens use.
 */
public interface OnUploadListener extends UploadCallback {
}
