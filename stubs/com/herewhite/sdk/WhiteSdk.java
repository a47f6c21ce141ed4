// Stand-in for the Herewhite whiteboard SDK's WhiteSdk: joins whiteboard rooms (see Room for the
// shared state). A room needs a uuid and a token; otherwise the promise gets catchEx.
package com.herewhite.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {
    private final WhiteboardView view;

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration) {
        this.view = view;
    }

    public void joinRoom(RoomParams params, AbstractRoomCallbacks callbacks, Promise<Room> promise) {
        if (params == null || TextUtils.isEmpty(params.getUuid()) || TextUtils.isEmpty(params.getRoomToken())) {
            promise.catchEx(new SDKError("room uuid and room token are needed"));
            return;
        }
        if (callbacks != null) {
            callbacks.onPhaseChanged(RoomPhase.connecting);
        }
        Room room = Room.join(params.getUuid(), view, callbacks);
        if (callbacks != null) {
            callbacks.onPhaseChanged(RoomPhase.connected);
        }
        promise.then(room);
    }
}
