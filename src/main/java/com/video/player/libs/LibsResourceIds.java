package com.video.player.libs;

/**
 * The player lib's resource ids, taken from its generated R.
 */
public final class LibsResourceIds {

    public static final class Id {
        public static final int error_layout = R.id.error_layout;
        public static final int mobile_layout = R.id.mobile_layout;
        public static final int video_audio_mute = R.id.video_audio_mute;
        public static final int video_bottom_tab = R.id.video_bottom_tab;
        public static final int video_btn_error_play = R.id.video_btn_error_play;
        public static final int video_btn_power = R.id.video_btn_power;
        public static final int video_btn_reset_play = R.id.video_btn_reset_play;
        public static final int video_btn_start = R.id.video_btn_start;
        public static final int video_full_screen = R.id.video_full_screen;
        public static final int video_loading = R.id.video_loading;
        public static final int video_loading_ing = R.id.video_loading_ing;
        public static final int video_start = R.id.video_start;
    }

    public static final class Layout {
        public static final int libs_video_tv_controller_layout = R.layout.libs_video_tv_controller_layout;
    }

    public static final class Drawable2 {
        public static final int libs_ic_video_audio_close = R.drawable.libs_ic_video_audio_close;
        public static final int libs_ic_video_audio_open = R.drawable.libs_ic_video_audio_open;
        public static final int libs_ic_video_controller_pause = R.drawable.libs_ic_video_controller_pause;
        public static final int libs_ic_video_controller_play = R.drawable.libs_ic_video_controller_play;
    }
}
