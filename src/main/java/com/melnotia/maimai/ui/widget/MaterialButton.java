/*
 * Draws a rounded, shadowed button with a ripple animation driven by touch state. initView loads
 * defaults from resources, lets XML attributes override them, then sets up the paints.
 * onTouchEvent records the touch point, state and start time, and changes the shadow. onDraw reads
 * those fields on each frame to size and fade the ripple, invalidating itself again until the 200
 * ms phase ends. When an icon is set, it is drawn instead of the text.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.master.common.R;

/**
 * 自定义的Material 效果的Button，具有点击效果
 *
 */
public class MaterialButton extends View {

    private static final String TAG = MaterialButton.class.getSimpleName();

    /**
     * Ripple phases: PRESSED grows the circle, RELEASED fades it while it keeps growing, and IDLE
     * leaves the radius at 0 so no circle is visible.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PRESSED = 2;
    private static final int STATE_RELEASED = 3;

    /**
     * Length in milliseconds of both the grow phase and the fade phase, measured as
     * System.currentTimeMillis() minus pressTime.
     */
    private static final long ANIMATION_DURATION = 200;

    private int textColor;
    private int textSize;
    private String text = "";
    private Bitmap icon;

    private int state = STATE_IDLE;

    /**
     * Last touch position in view coordinates; the ripple is centred here, and it is updated on
     * every touch event, including moves.
     */
    private Point touchPoint;

    private int normalColor;
    private int shadowColor;
    private int rippleColor;

    private int cornerRadius;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;


    /**
     * Button rectangle inset by the paddings; it is built on the first onDraw from the size at
     * that moment and reused afterwards, as is clipPath.
     */
    private RectF bounds;
    /**
     * Time of the last DOWN, UP or CANCEL; onDraw measures animation progress from it.
     */
    private long pressTime;
    private Path clipPath;
    /**
     * Radius reached while pressed, kept so the release animation continues growing from it
     * instead of starting again at 0.
     */
    private int rippleRadius;

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Resource defaults are read first so readAttributes can use them as fallbacks; paints are set
     * up last so they pick up any attribute overrides.
     */
    private void initView(Context context, AttributeSet attrs) {

        touchPoint = new Point();

        textColor = getColorById(R.color.text_color);
        textSize = getDimensionById(R.dimen.text_size);
        cornerRadius = getDimensionById(R.dimen.corner_radius);

        normalColor = getColorById(R.color.color_normal);
        shadowColor = getColorById(R.color.color_shadow);
        rippleColor = getColorById(R.color.color_ripple);

        paddingLeft = getDimensionById(R.dimen.padding_left);
        paddingRight = getDimensionById(R.dimen.padding_right);

        paddingTop = getDimensionById(R.dimen.padding_top);
        paddingBottom = getDimensionById(R.dimen.padding_bottom);

        if(attrs != null) {
            readAttributes(context, attrs);
        }

        backgroundPaint.setColor(normalColor); // ARGB
        // The idle shadow offset is 80% of the top padding, e.g. paddingTop 10 gives an 8 px
        // downward offset with blur 5; onTouchEvent restores this same shadow on release.
        double temp = 0.8D * (double)paddingTop;
        backgroundPaint.setShadowLayer(5, 0, Math.round(temp), shadowColor);
        // Uses a software layer so the shadow layer set on the rounded rectangle is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, backgroundPaint);

        ripplePaint.setColor(rippleColor);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Each attribute falls back to the same resource value initView already loaded, so an absent
     * attribute keeps that default; a missing text becomes the empty string so drawText can
     * measure it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = obtainAttributes(context, attrs, R.styleable.MaterialButton);

        if(attr == null) {
            return;
        }

        try {
            text = attr.getString(R.styleable.MaterialButton_text);
            if(text == null) {
                text = "";
            }

            textSize = attr.getDimensionPixelSize(R.styleable.MaterialButton_text_size, getDimensionById(R.dimen.text_size));
            textColor = attr.getColor(R.styleable.MaterialButton_text_color, getColorById(R.color.text_color));

            Drawable iconRes = attr.getDrawable(R.styleable.MaterialButton_icon);
            if(iconRes != null) {
                BitmapDrawable bd = (BitmapDrawable) iconRes;
                icon = bd.getBitmap();
            }

            normalColor = attr.getColor(R.styleable.MaterialButton_color_normal, getColorById(R.color.color_normal));
            shadowColor = attr.getColor(R.styleable.MaterialButton_color_shadow, getColorById(R.color.color_shadow));
            rippleColor = attr.getColor(R.styleable.MaterialButton_color_ripple, getColorById(R.color.color_ripple));

            cornerRadius = attr.getDimensionPixelSize(R.styleable.MaterialButton_corner_radius, getDimensionById(R.dimen.corner_radius));

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            attr.recycle();
        }
    }

    private int getColorById(int id) {
        return getResources().getColor(id);
    }
    private String getStringById(int id) {
        return getResources().getString(id);
    }
    private Drawable getDrawableById(int id) {
        return getResources().getDrawable(id);
    }
    private int getDimensionById(int id){
        return getResources().getDimensionPixelSize(id);
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] resourcesIds) {
        return context.obtainStyledAttributes(attrs, resourcesIds, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bounds == null) {
            bounds = new RectF();
            bounds.left = paddingLeft;
            bounds.top = (float) paddingTop;
            bounds.right = (float) (this.getWidth() - paddingRight);
            bounds.bottom = (float) (this.getHeight() - paddingBottom);
        }

        // 画出按钮的图形
        canvas.drawRoundRect(bounds, (float) cornerRadius, (float) cornerRadius, backgroundPaint);

        // 保存画布状态
        canvas.save();

        // Clipping to the rounded shape keeps the ripple circle inside the button; save/restore
        // limits the clip to the ripple so the icon or text after it is drawn unclipped.
        if(state == STATE_PRESSED || state == STATE_RELEASED) {
            if (clipPath == null) {
                clipPath = new Path();
                clipPath.addRoundRect(bounds, (float) cornerRadius, (float) cornerRadius, Path.Direction.CW);
            }
            // 剪切 canvas
            canvas.clipPath(clipPath);
        }

        long touchTime = System.currentTimeMillis() - pressTime;
        int maxRadius = getWidth() / 2;
        int radius = 0;

        switch (state) {
            case STATE_PRESSED:
                ripplePaint.setAlpha(255);
                if(touchTime < ANIMATION_DURATION) {
                    // Radius grows linearly to half the width: with width 400 and 100 ms elapsed,
                    // 100 * 400 / 2 / 200 = 100 px. postInvalidate schedules the next frame until
                    // 200 ms have passed.
                    radius = Math.round(touchTime * getWidth() / 2L / ANIMATION_DURATION);
                    postInvalidate();
                } else {
                    radius = maxRadius;
                }
                rippleRadius = radius;
                break;

            case STATE_RELEASED:
                if(touchTime < ANIMATION_DURATION) {
                    // Alpha falls linearly from 255 to 0 while the radius keeps growing from
                    // rippleRadius; at 50 ms, 255 * 150 / 200 = 191 in integer arithmetic.
                    int alpha = Math.round(255 * (ANIMATION_DURATION - touchTime) / ANIMATION_DURATION);
                    ripplePaint.setAlpha(alpha);
                    radius = rippleRadius + Math.round(touchTime * getWidth() / 2L / ANIMATION_DURATION);
                    postInvalidate();
                } else {
                    ripplePaint.setAlpha(0);
                    // After the fade the state returns to IDLE and one more frame is requested,
                    // which draws with radius 0.
                    state = STATE_IDLE;
                    postInvalidate();
                }
                break;

            case STATE_IDLE:
            default:
                break;
        }
        // 画出点击动画
        canvas.drawCircle(touchPoint.x, touchPoint.y, radius, ripplePaint);

        // 恢复画布状态
        canvas.restore();

        // 画出 icon图标 或者 文本内容
        if(icon != null) {
            // The icon is centred in the view, then moved down by paddingTop and up by
            // paddingBottom.
            float left = (this.getWidth() - icon.getWidth()) / 2;
            float top = (this.getHeight() - icon.getHeight()) / 2 - paddingBottom + paddingTop;
            canvas.drawBitmap(icon, left, top, iconPaint);
        } else {
            drawText(canvas);
        }
    }

    /**
     * Centres the text on the canvas: x is the middle because textPaint aligns to centre, and y is
     * the baseline. ascent() is negative, so with height 100, ascent -30 and paddingBottom 10 the
     * baseline is (100 + 30) / 2 - 10 = 55.
     */
    public void drawText(Canvas canvas) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int x = canvas.getWidth() / 2;
        float y = ((float)canvas.getHeight() - textPaint.ascent()) / 2.0F;
        y = y - (float)paddingBottom;

        canvas.drawText(text, (float)x, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The touch point is updated for every action, so the ripple follows a moving finger.
        touchPoint.set(Math.round(event.getX()), Math.round(event.getY()));

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                state = STATE_PRESSED;
                pressTime = System.currentTimeMillis();
                // Pressing deepens the shadow (blur 10, offset paddingTop + 4) so the button looks
                // raised; UP and CANCEL restore the idle shadow.
                backgroundPaint.setShadowLayer(10, 0, paddingTop + 4, shadowColor);  // 阴影效果
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = STATE_RELEASED;
                pressTime = System.currentTimeMillis();
                double temp = 0.8D * (double)paddingTop;
                backgroundPaint.setShadowLayer(5, 0, Math.round(temp), shadowColor);
                invalidate();
                break;
        }
        // Delegating to View.onTouchEvent keeps normal click handling; the ripple state has
        // already been set before this call.
        return super.onTouchEvent(event);
    }
}
