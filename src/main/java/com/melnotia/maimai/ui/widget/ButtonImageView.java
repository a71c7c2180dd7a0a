/*
 * Draws a translucent overlay over the image while it is pressed, shaped as a rectangle, circle or
 * rounded rectangle according to shape_type. readAttributes reads the colour, alpha, shape and
 * corner radii, and creates the fill paint with alpha 0. onTouchEvent raises that alpha on down
 * and drops it back to 0 on up or cancel. onDraw paints the overlay using the size cached by
 * onSizeChanged. Without attributes, or in edit mode, no paint exists and the view behaves as a
 * plain image view.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.master.common.R;

/**
 * 点击变色
 */
public class ButtonImageView extends AppCompatImageView{
    private Paint fillPaint;
    private int viewWidth;
    private int viewHeight;

    /**
     * state_pressed的时候的效果色
     */
    private int pressedColor;

    /**
     * 点击的时候的半透明度
     */
    private int pressedAlpha = 48;

    /**
     * 四个角的形状，1：正圆，2：圆角矩形，0：矩形
     */
    private int shapeType;

    /**
     * 矩形四角圆的半径
     */
    private int radius;

    /**
     * Each corner radius left at -1 falls back to radius; for example, radius 8 with only
     * left_top_radius 4 gives 4, 8, 8, 8.
     */
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    public ButtonImageView(Context context) {
        super(context);
    }

    public ButtonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ButtonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ButtonImageView);
        pressedColor = ta.getColor(R.styleable.ButtonImageView_color_pressed, Color.parseColor("#9c000000"));
        pressedAlpha = ta.getInteger(R.styleable.ButtonImageView_alpha_pressed, pressedAlpha);
        shapeType = ta.getInt(R.styleable.ButtonImageView_shape_type, 1);
        radius = ta.getDimensionPixelSize(R.styleable.ButtonImageView_radius, 0);
        leftTopRadius = ta.getDimensionPixelSize(R.styleable.ButtonImageView_left_top_radius, -1);
        rightTopRadius = ta.getDimensionPixelSize(R.styleable.ButtonImageView_right_top_radius, -1);
        leftBottomRadius = ta.getDimensionPixelSize(R.styleable.ButtonImageView_left_bottom_radius, -1);
        rightBottomRadius = ta.getDimensionPixelSize(R.styleable.ButtonImageView_right_bottom_radius, -1);

        if (leftTopRadius <= -1) {
            leftTopRadius = radius;
        }
        if (rightTopRadius <= -1) {
            rightTopRadius = radius;
        }
        if (leftBottomRadius <= -1) {
            leftBottomRadius = radius;
        }
        if (rightBottomRadius <= -1) {
            rightBottomRadius = radius;
        }

        ta.recycle();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(pressedColor);
        setWillNotDraw(false);
        // Alpha is set after the colour because setColor also sets alpha from the colour. Zeroing
        // it keeps the overlay invisible until pressed, and the pressed alpha then replaces the
        // colour's own alpha.
        fillPaint.setAlpha(0);
        fillPaint.setAntiAlias(true);
        setDrawingCacheEnabled(true);
        // Being clickable makes the view receive the rest of the gesture, including the up event
        // that clears the overlay.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fillPaint == null) return;
        if (shapeType == 0) {
            RectF rectF = new RectF();
            rectF.set(0, 0, viewWidth, viewHeight);
            canvas.drawRect(rectF, fillPaint);
        } else if (shapeType == 1) {
            // The circle's radius is half the width and it is centred in the view, so on a
            // non-square view the height is ignored.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2.0f, fillPaint);
        } else if (shapeType == 2) {
            Path path = new Path();
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = viewWidth;
            rectF.bottom = viewHeight;
            // Path.addRoundRect reads x and y radius pairs clockwise, starting from the top-left
            // corner.
            float[] radiusArr = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
            path.addRoundRect(rectF, radiusArr, Path.Direction.CCW);
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These values are cached for onDraw, which sizes every shape from them.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未读取属性时没有画笔
        if (fillPaint == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay shows only between down and up or cancel, and super still handles
                // clicks.
                fillPaint.setAlpha(pressedAlpha);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fillPaint.setAlpha(0);
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

}
