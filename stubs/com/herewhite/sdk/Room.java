// Stand-in for the Herewhite (Netless) whiteboard SDK's Room, with no server: the Rooms joined with
// the same uuid in this process share one board (scene directories and the current scene), which
// lasts as long as the process; every change of scenes is sent to each connected member's
// onRoomStateChanged, on the calling thread.
// A new board has one blank scene, "/init". putScenes inserts scenes into a directory,
// setScenePath / pptNextStep / pptPreviousStep move the current scene, removeScenes deletes a
// scene or a whole directory ("/" = all; an emptied board gets a blank "/init" again).
// Strokes are not kept, so cleanScene has nothing to clear. A scene preview is a white bitmap of the
// view's size, with the view drawn on it when the scene is the current one.
package com.herewhite.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private static final Map<String, Board> BOARDS = new HashMap<>();

    /** The state the members of one room share. */
    private static class Board {
        final List<Room> members = new ArrayList<>();
        final Map<String, List<Scene>> dirs = new LinkedHashMap<>();
        String dir;
        String name;

        Board() {
            reset();
        }

        void reset() {
            dirs.clear();
            List<Scene> root = new ArrayList<>();
            root.add(new Scene("init", null));
            dirs.put("/", root);
            dir = "/";
            name = "init";
        }
    }

    private final Board board;
    private final WhiteboardView view;
    private final AbstractRoomCallbacks callbacks;
    private boolean connected = true;

    private Room(Board board, WhiteboardView view, AbstractRoomCallbacks callbacks) {
        this.board = board;
        this.view = view;
        this.callbacks = callbacks;
    }

    static Room join(String uuid, WhiteboardView view, AbstractRoomCallbacks callbacks) {
        synchronized (BOARDS) {
            Board board = BOARDS.get(uuid);
            if (board == null) {
                board = new Board();
                BOARDS.put(uuid, board);
            }
            Room room = new Room(board, view, callbacks);
            board.members.add(room);
            return room;
        }
    }

    /** "/room/" and "/room" are the same directory; "" is the root. */
    private static String dirOf(String path) {
        if (path == null || path.isEmpty() || "/".equals(path)) {
            return "/";
        }
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String join(String dir, String name) {
        return "/".equals(dir) ? "/" + name : dir + "/" + name;
    }

    private static int indexOf(List<Scene> scenes, String name) {
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // ---- scenes ----

    public Scene[] getScenes() {
        synchronized (BOARDS) {
            List<Scene> scenes = board.dirs.get(board.dir);
            return scenes != null ? scenes.toArray(new Scene[0]) : new Scene[0];
        }
    }

    public SceneState getSceneState() {
        synchronized (BOARDS) {
            Scene[] scenes = getScenes();
            int index = indexOf(board.dirs.get(board.dir), board.name);
            return new SceneState(scenes, join(board.dir, board.name), Math.max(index, 0));
        }
    }

    public void putScenes(String dir, Scene[] scenes, int index) {
        synchronized (BOARDS) {
            String key = dirOf(dir);
            List<Scene> list = board.dirs.get(key);
            if (list == null) {
                list = new ArrayList<>();
                board.dirs.put(key, list);
            }
            int at = Math.max(0, Math.min(index, list.size()));
            for (Scene scene : scenes) {
                int existing = indexOf(list, scene.getName());
                if (existing >= 0) {
                    list.remove(existing);
                    if (existing < at) {
                        at--;
                    }
                }
                list.add(at++, scene);
            }
        }
        notifyMembers();
    }

    /**
     * The promise is answered before this method returns in this stub, on the calling thread. The
     * SDK answers it asynchronously, after the room has taken the change.
     */
    public void setScenePath(String path, Promise<Boolean> promise) {
        boolean found;
        synchronized (BOARDS) {
            int slash = path != null ? path.lastIndexOf('/') : -1;
            String dir = slash > 0 ? path.substring(0, slash) : "/";
            String name = slash >= 0 ? path.substring(slash + 1) : "";
            List<Scene> scenes = board.dirs.get(dir);
            found = scenes != null && indexOf(scenes, name) >= 0;
            if (found) {
                board.dir = dir;
                board.name = name;
            }
        }
        if (found) {
            if (promise != null) {
                promise.then(true);
            }
            notifyMembers();
        } else if (promise != null) {
            promise.catchEx(new SDKError("no scene at path " + path));
        }
    }

    /**
     * In this stub the step only moves between the scenes of the current directory and does
     * nothing at either end. The SDK first steps through the animation steps of a dynamic PPT page
     * before it changes scene.
     */
    public void pptNextStep() {
        step(1);
    }

    public void pptPreviousStep() {
        step(-1);
    }

    private void step(int delta) {
        synchronized (BOARDS) {
            List<Scene> scenes = board.dirs.get(board.dir);
            int next = indexOf(scenes, board.name) + delta;
            if (next < 0 || next >= scenes.size()) {
                return;
            }
            board.name = scenes.get(next).getName();
        }
        notifyMembers();
    }

    public void removeScenes(String path) {
        synchronized (BOARDS) {
            String target = dirOf(path);
            boolean removedDir = false;
            for (Iterator<String> it = board.dirs.keySet().iterator(); it.hasNext(); ) {
                String dir = it.next();
                if ("/".equals(target) || dir.equals(target) || dir.startsWith(target + "/")) {
                    it.remove();
                    removedDir = true;
                }
            }
            if (!removedDir) {
                int slash = target.lastIndexOf('/');
                List<Scene> scenes = board.dirs.get(slash > 0 ? target.substring(0, slash) : "/");
                if (scenes != null) {
                    int index = indexOf(scenes, target.substring(slash + 1));
                    if (index >= 0) {
                        scenes.remove(index);
                    }
                }
            }
            for (Iterator<List<Scene>> it = board.dirs.values().iterator(); it.hasNext(); ) {
                if (it.next().isEmpty()) {
                    it.remove();
                }
            }
            List<Scene> current = board.dirs.get(board.dir);
            if (current == null || indexOf(current, board.name) < 0) {
                if (board.dirs.isEmpty()) {
                    board.reset();
                } else if (current != null) {
                    board.name = current.get(0).getName();
                } else {
                    Map.Entry<String, List<Scene>> first = board.dirs.entrySet().iterator().next();
                    board.dir = first.getKey();
                    board.name = first.getValue().get(0).getName();
                }
            }
        }
        notifyMembers();
    }

    /** Clears the strokes of the current scene: the stand-in keeps none. */
    public void cleanScene(boolean retainPpt) {
    }

    /**
     * The promise is answered synchronously in this stub: catchEx for a path with no scene, then
     * before returning. The SDK renders the scene's own content asynchronously.
     */
    public void getScenePreviewImage(String scenePath, Promise<Bitmap> promise) {
        boolean exists;
        boolean current;
        synchronized (BOARDS) {
            String path = scenePath != null ? scenePath : "";
            int slash = path.lastIndexOf('/');
            String dir = slash > 0 ? path.substring(0, slash) : "/";
            List<Scene> scenes = board.dirs.get(dir);
            exists = scenes != null && indexOf(scenes, path.substring(slash + 1)) >= 0;
            current = path.equals(join(board.dir, board.name));
        }
        if (!exists) {
            promise.catchEx(new SDKError("no scene at path " + scenePath));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (current) {
            view.draw(new Canvas(bitmap));
        }
        promise.then(bitmap);
    }

    // ---- this member ----

    public void setMemberState(MemberState memberState) {
    }

    /**
     * setMemberState, setViewMode and moveCameraToContainer have empty bodies in this stub. No
     * tool, stroke colour, view mode or camera change takes effect, unlike the SDK, where they
     * change this member's drawing state, view mode and camera.
     */
    public void setViewMode(ViewMode viewMode) {
    }

    public void moveCameraToContainer(RectangleConfig rectangle) {
    }

    public void disableDeviceInputs(boolean disabled) {
        view.setInputsDisabled(disabled);
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        if (callbacks != null) {
            callbacks.onPhaseChanged(RoomPhase.disconnecting);
        }
        synchronized (BOARDS) {
            connected = false;
            board.members.remove(this);
        }
        if (callbacks != null) {
            callbacks.onPhaseChanged(RoomPhase.disconnected);
        }
    }

    private void notifyMembers() {
        List<Room> members;
        synchronized (BOARDS) {
            members = new ArrayList<>(board.members);
        }
        for (Room member : members) {
            if (member.callbacks != null) {
                member.callbacks.onRoomStateChanged(new RoomState(member.getSceneState()));
            }
        }
    }
}
