package com.android.comlib.download.listener;

import com.android.comlib.download.callback.DownloadListener2;

/**
 * The download callbacks under the name the update screen uses.
 */
public interface DownloadListener extends DownloadListener2 {
}
