package com.android.audiolive.listener;

/**
 * 通用的操作回调接口
 */
public interface ActionCallback {
    /**
     * 回调成功
     */
    void onSuccess();
    
    /**
     * 错误回调
     */
    void onError(int code, String error);
}
