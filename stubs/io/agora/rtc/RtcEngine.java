// Stand-in for Agora RTC's RtcEngine, with no media and no server: engines created in this process
// meet in process-wide channels by name. Joining calls onJoinChannelSuccess on the joiner; the
// joiner and each user already in the channel get onUserJoined for the other, then
// onFirstRemoteAudioDecoded / onFirstRemoteVideoDecoded for the other's audio / video when it is
// enabled and not muted. Muting calls onUserMuteAudio / onUserMuteVideo on the others; leaving calls
// onUserOffline(uid, 0) on them. Callbacks run on the calling thread.
// Acting as the other side: a test may call RtcEngine.create(...) again for a second engine (a
// remote user) and join the same channel; RtcEngine.destroy() releases every engine.
// The last-mile probe cannot measure a network here: it answers onLastmileQuality(0 = unknown),
// then onLastmileProbeResult with state 3 (unavailable).
// Return codes: 0 ok, -2 invalid argument, -7 engine destroyed, -17 already in a channel.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;
    private boolean destroyed;
    private String channel;
    private int uid;
    private int clientRole = 1;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean audioMuted;
    private boolean videoMuted;
    private VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_640x360;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new IllegalArgumentException("context, app id and handler are needed");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) {
            engine.leaveChannel();
            engine.destroyed = true;
        }
        ENGINES.clear();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null || config.dimensions == null) {
            return -2;
        }
        dimensions = config.dimensions;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return -2;
        }
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return -7;
        }
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
        }
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : others) {
            introduce(other, this);
            introduce(this, other);
        }
        return 0;
    }

    /** Tells the receiver about the sender: joined, and its streams. */
    private static void introduce(RtcEngine sender, RtcEngine receiver) {
        receiver.handler.onUserJoined(sender.uid, 0);
        if (sender.audioEnabled && !sender.audioMuted) {
            receiver.handler.onFirstRemoteAudioDecoded(sender.uid, 0);
        }
        if (sender.videoEnabled && !sender.videoMuted) {
            receiver.handler.onFirstRemoteVideoDecoded(sender.uid, sender.dimensions.width,
                    sender.dimensions.height, 0);
        }
    }

    public int setClientRole(int role) {
        int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            handler.onClientRoleChanged(old, role);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        for (RtcEngine other : othersInChannel()) {
            other.handler.onUserMuteAudio(uid, muted);
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        for (RtcEngine other : othersInChannel()) {
            other.handler.onUserMuteVideo(uid, muted);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            others = othersInChannel();
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            channel = null;
        }
        for (RtcEngine other : others) {
            other.handler.onUserOffline(uid, 0);
        }
        return 0;
    }

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        if (config == null) {
            return -2;
        }
        handler.onLastmileQuality(0);
        IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
        result.state = 3;
        handler.onLastmileProbeResult(result);
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    private List<RtcEngine> othersInChannel() {
        synchronized (RtcEngine.class) {
            List<RtcEngine> others = new ArrayList<>();
            List<RtcEngine> members = channel != null ? CHANNELS.get(channel) : null;
            if (members != null) {
                for (RtcEngine member : members) {
                    if (member != this) {
                        others.add(member);
                    }
                }
            }
            return others;
        }
    }
}
