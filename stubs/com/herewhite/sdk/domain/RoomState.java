// Stand-in for the Herewhite whiteboard SDK's RoomState: what changed in a room (here the scenes).
package com.herewhite.sdk.domain;

public class RoomState {
    private final SceneState sceneState;

    public RoomState(SceneState sceneState) {
        this.sceneState = sceneState;
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    @Override
    public String toString() {
        return "RoomState{sceneState=" + sceneState + "}";
    }
}
