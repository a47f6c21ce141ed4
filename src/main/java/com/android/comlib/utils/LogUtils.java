package com.android.comlib.utils;

/**
 * The project's logger under the name most app files import: every call goes to {@link LogUtil}.
 */
public class LogUtils extends LogUtil {
}
