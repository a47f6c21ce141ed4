package com.android.live.player.lib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.live.player.lib.controller.PlayerVideoController;
import com.android.live.player.lib.listener.PlayerListener;
import com.android.live.player.lib.manager.PlayerManager;
import com.android.video.player.lib.base.BaseVideoPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.video.player.libs.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The live lib's player view: a BaseVideoPlayer that becomes the shared player of
 * {@link PlayerManager} when it starts a source. A retry from its controller is handed to the
 * page as {@link PlayerListener#onPlayerReady()} so the page can load a fresh source.
 */
public class VideoPlayerTrack extends BaseVideoPlayer<PlayerVideoController> {

    private PlayerListener playerListener;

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

    public void setVideoController(PlayerVideoController controller, boolean createDefault) {
        setController(controller, createDefault);
    }

    public void setVideoPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /** Plays a network source (network and mobile-data checks apply). */
    public void startPlayVideo(String path) {
        PlayerManager.getInstance().attach(this);
        play(path);
    }

    /**
     * @param direct true plays at once without the network checks (a local file)
     */
    public void startPlayVideo(String path, boolean direct) {
        PlayerManager.getInstance().attach(this);
        prepare(path, direct);
    }

    /**
     * Shows the image at url on the cover, blurred when asked.
     */
    public void setVideoCover(String url, boolean blur) {
        if (getVideoCover() == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = blur ? RequestOptions.bitmapTransform(new BlurTransformation(25, 3)) : new RequestOptions();
        Glide.with(getContext()).load(url).apply(options).into(getVideoCover());
    }

    @Override
    public void retry() {
        if (playerListener != null) {
            playerListener.onPlayerReady();
        } else {
            super.retry();
        }
    }
}
