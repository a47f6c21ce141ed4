package com.android.audiolive.molde;

import com.bumptech.glide.load.resource.bitmap.l;

/**
 * Adds no behaviour of its own beyond its superclass.
 */
public class BitmapTransformer extends l {
}
