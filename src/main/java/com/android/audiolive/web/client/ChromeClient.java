/*
 * Connects page events of the X5 web view to an activity. Titles go to Activity.setTitle, and file
 * inputs open a content picker whose single result the owner must pass back through
 * onActivityResult. filePathCallback holds the page's pending callback between these two steps and
 * is cleared once answered.
 */
package com.android.audiolive.web.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Passes the page title to the activity (Activity.setTitle) and serves the page's file inputs
 * with the system picker; the picked file comes back through onActivityResult.
 */
public class ChromeClient extends WebChromeClient {

    /**
     * Request code checked in onActivityResult to tell this picker's result apart from others.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x0201;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A finishing activity is not given the title.
        if (activity != null && !activity.isFinishing()) {
            activity.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser still open is answered with nothing before the new one starts.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            // Returning true tells the web view the callback will be answered later.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException | NullPointerException e) {
            // Without a picker, the page is answered at once with no file.
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // Only data.getData() is read, so at most one file comes back. Cancelling or missing data
        // gives null.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a later result or chooser cannot answer the same callback twice.
        filePathCallback = null;
    }
}
