/*
 * Draws a 270-degree arc whose start angle follows a repeating ValueAnimator. Each animator frame
 * stores the angle and invalidates the drawable, and draw() then paints the arc at that angle. The
 * arc is centred in the square that fits its bounds.
 */
package com.melnotia.maimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A spinning white arc: an indeterminate loading indicator for any ImageView. It turns only
 * between start() and stop().
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private static final int SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * The density comes from system resources, so no Context is needed. It sets the stroke width
     * and the intrinsic size.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private float rotation;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.WHITE);
        // One full turn per second, repeated forever. The linear interpolator keeps the speed
        // constant.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The angle becomes the arc's start angle in draw().
                rotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insetting by half the stroke keeps the line inside the bounds. For example, 120×120
        // bounds with a 9px stroke give an arc square of 111px.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(bounds.width(), bounds.height()) - 2 * inset;
        arcRect.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        // The arc covers 270 of 360 degrees, leaving a 90-degree gap that shows the turning.
        canvas.drawArc(arcRect, rotation, 270, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // 40dp, so at density 3 the drawable asks for 120px.
        return (int) (SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of its bounds, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard keeps a second start() from restarting the turn at 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel() leaves rotation at its last value, so a stopped spinner keeps its final angle.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
