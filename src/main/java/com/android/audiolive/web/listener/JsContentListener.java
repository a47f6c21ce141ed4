/*
 * Callback that receives named content pushed from page JavaScript through JsBridge.
 */
package com.android.audiolive.web.listener;

public interface JsContentListener {
    void setJsContent(String method,String content);
}
