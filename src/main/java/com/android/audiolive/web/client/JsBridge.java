/*
 * Exposes setJsContent to page JavaScript through @JavascriptInterface and passes each key and
 * content pair to a JsContentListener, dropping calls made while no listener is set.
 */
package com.android.audiolive.web.client;

import android.webkit.JavascriptInterface;

import com.android.audiolive.web.listener.JsContentListener;

public class JsBridge {

    private JsContentListener listener;

    public void setListener(JsContentListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void setJsContent(String key, String content) {
        if(listener != null){
            listener.setJsContent(key,content);
        }
    }
}
