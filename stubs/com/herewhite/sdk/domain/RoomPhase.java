// Stand-in for the Herewhite whiteboard SDK's RoomPhase: the connection state of a room.
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting,
    connected,
    reconnecting,
    disconnecting,
    disconnected
}
