/*
 * Glide CircleCrop subclass that adds no behavior, so it crops images to a circle.
 */
package com.android.audiolive.molde;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class BitmapTransformer extends CircleCrop {
}
