// Stand-in for the Tencent IM SDK's TIMMessage: a list of elements, its conversation, its sender
// and its status. A message that arrives has the sender's conversation (getPeer() = sender).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    TIMMessageStatus status = TIMMessageStatus.Sending;

    /** Returns 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        callBack.onSuccess(new TIMUserProfile(sender));
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** The copy the receiver gets: the same elements, seen from the receiver's side. */
    TIMMessage copyFor(TIMManager receiver) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.status = TIMMessageStatus.SendSucc;
        copy.conversation = new TIMConversation(receiver, conversation.getType(), sender);
        return copy;
    }
}
