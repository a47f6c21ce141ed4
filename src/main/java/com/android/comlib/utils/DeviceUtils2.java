package com.android.comlib.utils;

/**
 * The device helpers of {@link DeviceUtils} under the name the call service uses.
 */
public class DeviceUtils2 extends DeviceUtils {
}
