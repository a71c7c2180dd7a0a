/*
 * Blurs Glide images by handing them to ImageUtils.fastBlur; the constructor copies scale and
 * radius from the public constants, and nothing in the class changes them afterwards.
 */
package com.melnotia.maimai.ui.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.blankj.utilcode.util.ImageUtils;

import java.security.MessageDigest;

/**
 * Hands the bitmap to ImageUtils.fastBlur with a fixed scale of 0.5 and radius 10. outWidth and
 * outHeight are not used.
 */
public class FastBlurTransformation extends BitmapTransformation {
    /**
     * Passed to fastBlur as its scale argument.
     */
    public static final float DEFAULT_SCALE = 0.5f;
    public static final float DEFAULT_RADIUS = 10f;

    private Context mContext;

    private float scale;

    private float radius;

    public FastBlurTransformation(Context context) {
        this.mContext = context;
        this.scale = DEFAULT_SCALE;
        this.radius = DEFAULT_RADIUS;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Returns whatever fastBlur produces; toTransform is passed in directly and no bitmap is
        // taken from the pool.
        return ImageUtils.fastBlur(toTransform,scale,radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
