// Stand-in for the Tencent IM SDK's TIMElemType: the kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom,
    GroupTips
}
