// Stand-in for the Tencent IM SDK's TIMConnListener: connection state (the stand-in reports
// onConnected at each login).
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
