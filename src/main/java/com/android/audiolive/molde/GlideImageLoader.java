/*
 * Lets the banner library load images through the app's ImageLoader2 singleton.
 */
package com.android.audiolive.molde;

import android.content.Context;
import android.widget.ImageView;

import com.android.audiolive.date.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        // The source object is passed through unchanged, so ImageLoader2 must accept the types the
        // banner supplies.
        ImageLoader2.getInstance().load(imageView, o);
    }
}
