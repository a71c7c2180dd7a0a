/*
 * Glide transformation that shrinks the incoming bitmap by an integer sampling factor and then
 * blurs it with a fixed radius. transform draws the source through a scaled canvas onto a pooled
 * or new bitmap, then runs the blur, choosing the path by SDK level. The only constructor fixes
 * radius at 10 and sampling at 1, so the shrink step keeps the original size.
 */
package com.melnotia.maimai.ui.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.blankj.utilcode.util.ImageUtils;
import com.melnotia.maimai.ui.glide.RenderScriptBlur;

import java.security.MessageDigest;

/**
 * Downsamples by sampling, then blurs with RenderScript, or with ImageUtils.stackBlur below API 18
 * or when RenderScript throws.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * A radius of 10 stays inside the limit of 25 that RenderScript's blur accepts.
     */
    private static int DEFAULT_RADIUS = 10;
    private static int DEFAULT_SAMPLING = 1;

    private Context mContext;

    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this.mContext = context;
        this.radius = DEFAULT_RADIUS;
        this.sampling = DEFAULT_SAMPLING;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division drops the remainder: a 401x300 image at sampling 4 gives 100x75, and at
        // the default of 1 the size is unchanged.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets drawBitmap at 0,0 shrink the whole source into the
        // smaller target, with bilinear filtering from FILTER_BITMAP_FLAG.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // RSIllegalArgumentException is RuntimeException
                // Fall back to the software blur if RenderScript fails.
                bitmap = RenderScriptBlur.blur(mContext, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = ImageUtils.stackBlur(bitmap, radius, true);
            }
        } else {
            bitmap = ImageUtils.stackBlur(bitmap, radius, true);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
