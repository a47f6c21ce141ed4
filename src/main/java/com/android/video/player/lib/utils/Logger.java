package com.android.video.player.lib.utils;

import com.android.comlib.utils.LogUtil;

/**
 * The player's logger name: every call goes to the project's {@link LogUtil}.
 */
public class Logger extends LogUtil {
}
