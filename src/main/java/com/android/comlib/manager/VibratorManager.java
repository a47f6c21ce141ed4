/*
 * Wraps the system Vibrator in a singleton that takes the service from the first non-null Context
 * and reuses it for later calls. onReset cancels a vibration in progress, and onDestroy also drops
 * the reference, so the next vibrate fetches the service again.
 */
package com.android.comlib.manager;

import android.content.Context;
import android.os.Vibrator;

/**
 * 描述	: VibratorManager 手机震动器.
 */
public class VibratorManager {

	private static volatile VibratorManager instance = null;
	private Vibrator vibrator;// 手机震动器

	public static synchronized VibratorManager getInstance() {
		if (instance == null) {
			synchronized (VibratorManager.class) {
				if (instance == null) {
					instance = new VibratorManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 手机震动
	 * <p/>
	 * 需要震动权限<uses-permission
	 * android:name="android.permission.VIBRATE"></uses-permission>
	 *
	 * @param millisecond
	 *            要震动的时间
	 */
	public void vibrate(Context context, long millisecond) {
		// Once a vibrator is held, the context is ignored; with none held and a null context,
		// nothing vibrates.
		if (vibrator == null && context != null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vibrator != null) {
			vibrator.vibrate(millisecond);
		}
	}

	/**
	 * 停止震动
	 */
	public void onReset() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * 页面销毁
	 */
	public void onDestroy() {
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
}
