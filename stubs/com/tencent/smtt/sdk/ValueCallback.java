// Stand-in for the Tencent X5 SDK's ValueCallback: receives a value (e.g. the files picked for a
// page's file input).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
