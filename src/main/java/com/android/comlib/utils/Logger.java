package com.android.comlib.utils;

/**
 * The project's logger under another name: every call goes to {@link LogUtil}.
 */
public class Logger extends LogUtil {
}
