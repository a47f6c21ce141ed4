// Stand-in for Umeng share's UMImage: an image to share (a drawable resource, a url or a bitmap),
// with a title, a description and a thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object source;

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    /** The resource id, url or bitmap given. */
    public Object getSource() {
        return source;
    }

    public void setTitle(String title) {
    }


    public void setDescription(String description) {
    }


    public void setThumb(UMImage thumb) {
    }

}
