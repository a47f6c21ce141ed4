// Stand-in for the Herewhite (Netless) whiteboard SDK's Promise: the answer of an asynchronous call.
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T t);

    void catchEx(SDKError t);
}
