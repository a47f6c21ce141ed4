package com.android.comlib.utils;

/**
 * The QR code maker of {@link BarcodeUtils} under the name the share screen uses.
 */
public class QrCodeUtils extends BarcodeUtils {
}
