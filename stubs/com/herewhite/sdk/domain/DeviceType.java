// Stand-in for the Herewhite whiteboard SDK's DeviceType.
package com.herewhite.sdk.domain;

public enum DeviceType {
    desktop,
    touch
}
