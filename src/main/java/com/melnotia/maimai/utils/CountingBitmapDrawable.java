/*
 * A BitmapDrawable that counts how many displays and caches hold it, and recycles its bitmap once
 * both counts reach zero. Recycling is allowed only after the drawable has entered a cache at
 * least once, so a drawable that is shown but never cached keeps its bitmap.
 */
package com.melnotia.maimai.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CountingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";
    private int displayRefs = 0;
    private int cacheRefs = 0;
    private boolean wasCounted;

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private synchronized boolean hasLiveBitmap() {
        Bitmap bitmap = getBitmap();

        return (bitmap != null && !bitmap.isRecycled());
    }

    public void updateDisplayRef(boolean isDisplay) {
        synchronized (this) {
            if (isDisplay) {
                displayRefs++;
            } else {
                displayRefs--;
            }
        }
        recycleIfUnused();
    }


    public void updateCacheRef(boolean isInCache) {
        synchronized (this) {
            if (isInCache) {
                cacheRefs++;
                wasCounted = true;
            } else {
                cacheRefs--;
            }
        }
        recycleIfUnused();
    }

    /**
     * Recycles at once, ignoring both counts.
     */
    public synchronized void recycle2() {
        if (hasLiveBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized void recycleIfUnused() {
        // For example, cached (cache 1), shown (display 1), then evicted (cache 0) keeps the
        // bitmap because it is still displayed. Hiding it then (display 0) recycles it.
        if (displayRefs <= 0 && cacheRefs <= 0 && wasCounted) {
            if (hasLiveBitmap()) {
                getBitmap().recycle();
            }
        }
    }
}
