package com.android.comlib.download.listener;

import com.android.comlib.download.callback.DownloadListener2;

/**
 * The download callbacks under the name the version check uses.
 */
public interface ApkDownloadListener extends DownloadListener2 {
}
