// Stand-in for the Tencent IM SDK's TIMRefreshListener: the conversation list was synced (the
// stand-in calls onRefresh after each login).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
