// Stand-in for the Herewhite whiteboard SDK's ViewMode: whether this user's view leads the others.
package com.herewhite.sdk.domain;

public enum ViewMode {
    Freedom,
    Follower,
    Broadcaster
}
