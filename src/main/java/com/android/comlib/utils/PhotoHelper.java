package com.android.comlib.utils;

/**
 * The photo picker under the name the score upload uses: PhotoHelper.getInstance() is
 * {@link PhotoPicker#getInstance()}.
 */
public class PhotoHelper extends PhotoPicker {

    /** Receives the picked file in onOutFile and failures in onError. */
    public static abstract class OnPhotoListener extends PhotoPickerCallback {
    }
}
