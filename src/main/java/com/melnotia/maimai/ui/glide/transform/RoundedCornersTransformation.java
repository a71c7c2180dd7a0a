/*
 * Glide transformation that clips an image to a rectangle with rounded corners. The constructor
 * converts the corner radius from dp to pixels once. transform delegates to roundCorners, which
 * paints the source through a clamped shader onto a bitmap of the same size.
 */
package com.melnotia.maimai.ui.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melnotia.maimai.common.util.ResourceUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // Defaults to a 5dp corner radius.
        this(context, 5);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool,toTransform);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    public RoundedCornersTransformation(Context context, int dp) {
        this.radius = ResourceUtils.dpToPx(context, dp);
    }

    private Bitmap roundCorners(BitmapPool pool,Bitmap source) {
        if (source == null) {
            return null;
        }
        // The output keeps the source's exact width and height; outWidth and outHeight are not
        // used.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The shader fills only the rounded rectangle, so the four corner areas outside it receive
        // no source pixels.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;

    }
}
