package com.android.audiolive.room.bean;

/**
 * Paper info of an updated course.
 */
public class UpdataInfo {
}
