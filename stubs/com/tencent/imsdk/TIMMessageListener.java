// Stand-in for the Tencent IM SDK's TIMMessageListener: receives new messages. Returning true
// stops the messages from going on to the listeners added after this one.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
