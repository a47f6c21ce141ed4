/*
 * Callbacks that CookieWebClient fires on page start, finish and load error, passing the view and
 * its title, which is null at start.
 */
package com.android.audiolive.web.listener;

import com.tencent.smtt.sdk.WebView;

public interface PageListener {

    void onPageStart(WebView view, String url, String title);

    void onPageFinish(WebView view, String url, String title);

    void onPageError(WebView view, String title);
}
