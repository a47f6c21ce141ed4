package com.android.audiolive.room.bean;

/**
 * Custom message of the live room.
 */
public class CustomMsgInfo {
}
