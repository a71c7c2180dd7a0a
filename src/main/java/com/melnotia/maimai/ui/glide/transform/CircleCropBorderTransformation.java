/*
 * Glide transformation that crops the centre square of an image into a circle, optionally stroking
 * a coloured ring just inside its edge. transform passes straight to cropCircle, which cuts out
 * the square and paints it as a filled circle through a clamped shader on a pooled or new bitmap.
 * It then draws the border if one was configured.
 */
package com.melnotia.maimai.ui.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropBorderTransformation extends BitmapTransformation {
    private float borderWidth;
    private Paint borderPaint;


    /**
     * Leaves borderPaint null and borderWidth 0, so cropCircle draws a plain circle with no ring.
     */
    public CircleCropBorderTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    public CircleCropBorderTransformation(Context context, int borderWidthDp, int borderColor) {
        this.borderWidth = SizeUtils.dp2px(borderWidthDp);
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // Example: a 200x300 source with a 4px border gives (int)(200 - 2) = 198, with x = 1 and y
        // = 51, which is a centred 198px square.
        int minorSide = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - minorSide) / 2;
        int y = (source.getHeight() - minorSide) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, minorSide, minorSide);
        Bitmap result = pool.get(minorSide, minorSide, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(minorSide, minorSide, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = minorSide / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // The stroke is centred on its path, so shrinking the radius by half the width keeps
            // the ring inside the bitmap: with r = 99 and width 4, the ring covers 95 to 99.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;

    }
}
