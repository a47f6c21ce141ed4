// Stand-in for the Tencent IM SDK's TIMValueCallBack: the result of a call that answers a value
// (the sent message, a profile).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
