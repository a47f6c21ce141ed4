// Stand-in for the Tencent IM SDK's TIMUserStatusListener: the user was logged in elsewhere, or
// the user sig expired (see TIMManager for how these are raised).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
