/*
 * Shared constants: app name, storage directories, package names, download states, result codes
 * and levels. The path strings are built once, when the interface is first initialized, and each
 * ends with a separator so a file name can be appended directly; CACHE_DIR needs LibApplication's
 * context to be available at that point.
 */
package com.android.comlib.constants;

import android.os.Environment;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.PathUtils;

import java.io.File;

public interface AppConstants {

	/**
	 * APP name
	 */
	String APP_NAME = "AudioLive";


	
	/**
	 * APP整个应用的根目录
	 */
	String SD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "AudioLive" + File.separator;
	/**
	 * 应用缓存路径
	 */
	String CACHE_DIR = PathUtils.getInstance().getCacheRootPath(LibApplication.getInstance().getContext()) + "AudioLive" + File.separator + "Cache" + File.separator;
	/**
	 * 相册/拍照目录
	 */
	String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "AudioLive" + File.separator + "Photo" + File.separator;
	/**
	 * 日志路径
	 */
	String LOG_DIR = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "AudioLive" + File.separator + "Logs" + File.separator;

	// 包名信息
	/**
	 * 微信包名
	 */
	String WECHAT_PACKAGE = "com.tencent.mm";
	/**
	 * QQ包名
	 */
	String QQ_PACKAGE = "com.tencent.mobileqq";



	// 下载状态 正在下载
	int STATE_DOWNLOADING = 1;
	// 暂停状态
	int STATE_PAUSED = 2;
	// 已完成状态
	int STATE_FINISHED = 3;
	// 内部根目录名称
	String ROOT_DIR_NAME = "audiolive";
	// 没有获取到版本数据
	int NO_VERSION = -1;

	/**
	 * STATE_WAITING and STATE_ERROR reuse the values 1 and 2 of STATE_DOWNLOADING and
	 * STATE_PAUSED, so what a stored state means depends on which group the caller uses.
	 */
	int STATE_NONE = 0;
	int STATE_WAITING = 1;

	// 发送失败
	int STATE_ERROR = 2;


	String ZIP_SUFFIX = ".zip";

	/**
	 * 未读消息个数
	 */
	String SP_SERVER_MSG_COUNT_KEY = "sp_server_msg_count";

	int RESULT_OK = 0;
	int RESULT_CANCEL = 1;
	int RESULT_RETRY = 2;

	int LEVEL_LOW = 3;
	int LEVEL_MID = 4;
	int LEVEL_HIGH = 5;
	int DEFAULT_LEVEL = 0;
}
