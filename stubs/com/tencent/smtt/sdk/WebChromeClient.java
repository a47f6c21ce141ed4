// Stand-in for the Tencent X5 SDK's WebChromeClient: page title and file-input requests of an X5
// WebView, passed on from android.webkit (see WebView).
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    /** What the page's file input asks for. */
    public static abstract class FileChooserParams {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returns true when the callback will be answered; false cancels the file input. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}
