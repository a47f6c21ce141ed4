/*
 * A process-wide singleton that collects bitmaps in a list created on first use, so that they can
 * all be recycled at once. recycleAll frees the bitmaps and drops the list. hasBitmaps reports
 * whether any are currently held.
 */
package com.android.audiolive.room;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache {
    private static volatile BitmapCache instance;
    private List<Bitmap> bitmaps;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls get one
     * shared object.
     */
    public static synchronized BitmapCache getInstance() {
        synchronized (BitmapCache.class) {
            if (null == instance) instance = new BitmapCache();
        }
        return instance;
    }

    public void addBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            // Null bitmaps are ignored, and the list is only created when the first real bitmap
            // arrives.
            if (null == bitmaps) {
                bitmaps = new ArrayList<>();
            }
            bitmaps.add(bitmap);
        }
    }

    /**
     * Returns null before any add and after recycleAll.
     */
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void recycleAll() {
        try {
            if (null != bitmaps) {
                for (Bitmap bitmap : bitmaps) {
                    // Bitmaps that were already recycled are skipped.
                    if (!bitmap.isRecycled()) bitmap.recycle();
                }
                bitmaps.clear();
                bitmaps = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // If recycling throws, the list is still cleared and dropped, so hasBitmaps returns
            // false afterwards.
            if (null != bitmaps) {
                bitmaps.clear();
                bitmaps = null;
            }
        }
    }

    public boolean hasBitmaps() {
        return null != bitmaps && bitmaps.size() > 0;
    }
}
