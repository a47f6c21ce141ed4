package com.android.video.player.lib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.android.video.player.lib.base.BaseVideoPlayer;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.video.player.libs.R;

/**
 * The video player view pages put in their layouts, with the default {@link PlayerVideoController}.
 */
public class VideoPlayerTrack extends BaseVideoPlayer<PlayerVideoController> {

    public VideoPlayerTrack(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.libs_video_player_layout;
    }

    /**
     * @param controller      the controller to show, or null
     * @param createDefault   with a null controller, create the default one
     */
    public void setVideoController(PlayerVideoController controller, boolean createDefault) {
        setController(controller, createDefault);
    }

    /** Starts playing path (network and mobile-data checks apply). */
    public void startPlayVideo(String path) {
        play(path);
    }

    /** Shows or hides the controller's play/pause button. */
    public void toggleController() {
        if (getVideoController() != null) {
            getVideoController().toggleControls();
        }
    }
}
