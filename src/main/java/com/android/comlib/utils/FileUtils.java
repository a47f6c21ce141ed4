package com.android.comlib.utils;

/**
 * comlib's file helpers ({@link com.android.comlib.file.FileUtils}) under the name some screens
 * import.
 */
public class FileUtils extends com.android.comlib.file.FileUtils {
}
