package com.android.comlib;

import com.android.audiolive.R;

/**
 * The resource ids comlib's dialogs and toasts use, taken from the app's generated R (comlib's
 * layouts, drawables, styles and strings are part of the app's resources).
 */
public final class ResourceIds {

    public static final class id {
        public static final int btn_close = R.id.btn_close;
        public static final int btn_line = R.id.btn_line;
        public static final int circleProgressbar = R.id.circleProgressbar;
        public static final int dialog_recycler_view = R.id.dialog_recycler_view;
        public static final int iv_loading_icon = R.id.iv_loading_icon;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_details = R.id.tv_details;
        public static final int tv_loading_message = R.id.tv_loading_message;
        public static final int tv_msg_content = R.id.tv_msg_content;
        public static final int tv_sub_content = R.id.tv_sub_content;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class layout {
        public static final int lib_dialog_commend_menu = R.layout.lib_dialog_commend_menu;
        public static final int lib_dialog_progress_layout = R.layout.lib_dialog_progress_layout;
        public static final int lib_dialog_quire_layout = R.layout.lib_dialog_quire_layout;
        public static final int lib_dialog_upload_transcoding = R.layout.lib_dialog_upload_transcoding;
    }

    public static final class drawable {
        public static final int lib_bt_save_btn_selector = R.drawable.lib_bt_save_btn_selector;
        public static final int lib_toast_bg = R.drawable.lib_toast_bg;
    }

    public static final class style {
        public static final int ButtomDialogAnimationStyle = R.style.ButtomDialogAnimationStyle;
        public static final int CenterDialogAnimationStyle = R.style.CenterDialogAnimationStyle;
    }

    public static final class StringRes {
        public static final int download_finlish = R.string.download_finlish;
        public static final int file_download_ing = R.string.file_download_ing;
        public static final int download_success = R.string.download_success;
        public static final int download_please_await = R.string.download_please_await;
    }
}
