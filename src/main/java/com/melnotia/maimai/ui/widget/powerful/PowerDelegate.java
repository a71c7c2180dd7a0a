package com.melnotia.maimai.ui.widget.powerful;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The styling engine behind the Power* views: a rounded background (solid color or left-to-right
 * gradient), a border, a shadow, a press overlay and a fixed aspect ratio for any host view. The
 * host forwards its PowerStyleable calls and its draw, layout, measure and touch hooks here.
 */
class PowerDelegate {

    /** Corner bits for setCornerMode, in the order of setRoundRadius(int[]). */
    static final int CORNER_LEFT_TOP = 1, CORNER_RIGHT_TOP = 2, CORNER_RIGHT_BOTTOM = 4, CORNER_LEFT_BOTTOM = 8;
    /** Edge bits for setEdgeMode (where the border is drawn) and setShadowMode (where the shadow falls). */
    static final int EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8, ALL = 15;
    /** setBorderMode values. */
    static final int BORDER_SOLID = 0, BORDER_DASHED = 1;
    /** setPressMode values: a pressColor overlay at pressAlpha, or the whole drawing faded to pressAlpha. */
    static final int PRESS_OVERLAY = 0, PRESS_FADE = 1;
    /** setStandard values: the side the ratio is taken from. */
    static final int STANDARD_WIDTH = 0, STANDARD_HEIGHT = 1;

    private static final long ANIM_DURATION = 300;

    private final View host;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    private int bgColor = Color.TRANSPARENT;
    private int[] gradient;
    private final float[] radii = new float[4];
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private boolean showShadow;
    private int shadowColor = 0x40000000;
    private int shadowWidth;
    private boolean canPress = true;
    private int pressColor = Color.BLACK;
    private int pressAlpha = 48;
    private boolean pressed;
    private int opacity = 255;
    private float ratio;
    private int standard = STANDARD_WIDTH;
    private int cornerMode = ALL, edgeMode = ALL, shadowMode = ALL;
    private int borderMode = BORDER_SOLID, pressMode = PRESS_OVERLAY;
    private ValueAnimator animator;

    PowerDelegate(View host) {
        this.host = host;
        bgPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        pressPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The layouts give the Power* views no custom attributes, so every style comes from the
     * setters. View groups skip onDraw unless told otherwise, so drawing is switched on here.
     */
    void initAttributes(Context context, AttributeSet attrs) {
        host.setWillNotDraw(false);
    }

    void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            updateOutline();
        }
    }

    /** Returns the measure specs to use: with a ratio set, the other side follows the standard side. */
    int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (standard == STANDARD_HEIGHT && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                int width = (int) (View.MeasureSpec.getSize(heightMeasureSpec) * ratio);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            } else if (standard == STANDARD_WIDTH && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    /** Tracks the press state for the overlay; the host still decides whether the event is consumed. */
    void onTouchEvent(MotionEvent event) {
        if (!host.isClickable() || !host.isEnabled()) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
    }

    /** Draws the shadow and background under the host's content. */
    void beforeDraw(Canvas canvas) {
        int alpha = pressed && canPress && pressMode == PRESS_FADE ? Math.min(opacity, pressAlpha) : opacity;
        buildPath();
        if (gradient != null && gradient.length > 1) {
            bgPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, gradient, null, Shader.TileMode.CLAMP));
            bgPaint.setColor(Color.BLACK);
        } else {
            bgPaint.setShader(null);
            bgPaint.setColor(gradient != null && gradient.length == 1 ? gradient[0] : bgColor);
        }
        bgPaint.setAlpha(bgPaint.getAlpha() * alpha / 255);
        if (showShadow && shadowWidth > 0) {
            bgPaint.setShadowLayer(shadowWidth, 0, 0, shadowColor);
        } else {
            bgPaint.clearShadowLayer();
        }
        if (bgPaint.getAlpha() > 0 || (showShadow && shadowWidth > 0)) {
            canvas.drawPath(path, bgPaint);
        }
    }

    /** Draws the border and the press overlay over the host's content. */
    void afterDraw(Canvas canvas) {
        int alpha = pressed && canPress && pressMode == PRESS_FADE ? Math.min(opacity, pressAlpha) : opacity;
        if (borderWidth > 0 && Color.alpha(borderColor) > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setAlpha(Color.alpha(borderColor) * alpha / 255);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setPathEffect(borderMode == BORDER_DASHED
                    ? new DashPathEffect(new float[]{borderWidth * 3, borderWidth * 2}, 0) : null);
            float half = borderWidth / 2f;
            if (edgeMode == ALL) {
                RectF inner = new RectF(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
                Path border = new Path();
                border.addRoundRect(inner, cornerRadii(-half), Path.Direction.CW);
                canvas.drawPath(border, borderPaint);
            } else {
                if ((edgeMode & EDGE_LEFT) != 0) canvas.drawLine(rect.left + half, rect.top, rect.left + half, rect.bottom, borderPaint);
                if ((edgeMode & EDGE_TOP) != 0) canvas.drawLine(rect.left, rect.top + half, rect.right, rect.top + half, borderPaint);
                if ((edgeMode & EDGE_RIGHT) != 0) canvas.drawLine(rect.right - half, rect.top, rect.right - half, rect.bottom, borderPaint);
                if ((edgeMode & EDGE_BOTTOM) != 0) canvas.drawLine(rect.left, rect.bottom - half, rect.right, rect.bottom - half, borderPaint);
            }
        }
        if (pressed && canPress && pressMode == PRESS_OVERLAY) {
            pressPaint.setColor(pressColor);
            pressPaint.setAlpha(pressAlpha);
            canvas.drawPath(path, pressPaint);
        }
    }

    /** The drawing area: the host bounds, inset by the shadow on the sides the shadow mode names. */
    private void buildPath() {
        int inset = showShadow ? shadowWidth : 0;
        rect.set((shadowMode & EDGE_LEFT) != 0 ? inset : 0, (shadowMode & EDGE_TOP) != 0 ? inset : 0,
                host.getWidth() - ((shadowMode & EDGE_RIGHT) != 0 ? inset : 0),
                host.getHeight() - ((shadowMode & EDGE_BOTTOM) != 0 ? inset : 0));
        path.reset();
        path.addRoundRect(rect, cornerRadii(0), Path.Direction.CW);
    }

    /** The x/y radius pairs for Path.addRoundRect, with the corners the corner mode leaves out at 0. */
    private float[] cornerRadii(float delta) {
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = (cornerMode & (1 << i)) != 0 ? Math.max(0, radii[i] + delta) : 0;
            out[2 * i] = r;
            out[2 * i + 1] = r;
        }
        return out;
    }

    /**
     * Rounds the host's own background and children too (API 21+). An outline clips only to a
     * rect with one radius, so a shape rounded on the top or bottom corners alone is clipped as a
     * round rect whose other side lies outside the view.
     */
    private void updateOutline() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        float max = 0;
        for (int i = 0; i < 4; i++) {
            max = Math.max(max, (cornerMode & (1 << i)) != 0 ? radii[i] : 0);
        }
        final int r = (int) max;
        if (r <= 0 || (showShadow && shadowWidth > 0)) {
            host.setClipToOutline(false);
            return;
        }
        final boolean top = (cornerMode & (CORNER_LEFT_TOP | CORNER_RIGHT_TOP)) != 0 && radii[0] + radii[1] > 0;
        final boolean bottom = (cornerMode & (CORNER_RIGHT_BOTTOM | CORNER_LEFT_BOTTOM)) != 0 && radii[2] + radii[3] > 0;
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, top ? 0 : -r, view.getWidth(), bottom ? view.getHeight() : view.getHeight() + r, r);
            }
        });
        host.setClipToOutline(true);
        host.invalidateOutline();
    }

    private void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            host.invalidate();
        }
    }

    private void refresh() {
        updateOutline();
        host.invalidate();
    }

    /** Runs one animation from 0 to 1, replacing any running one. */
    private void animate(ValueAnimator.AnimatorUpdateListener listener) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DURATION);
        animator.addUpdateListener(listener);
        animator.start();
    }

    void animateRatio(final float ratio, boolean animate) {
        if (!animate) {
            setRatio(ratio);
            return;
        }
        final float from = this.ratio;
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRatio(from + (ratio - from) * animation.getAnimatedFraction());
            }
        });
    }

    void animateColor(final int color, boolean animate) {
        if (!animate) {
            setBgColor(color);
            return;
        }
        final int from = bgColor;
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBgColor((Integer) evaluator.evaluate(animation.getAnimatedFraction(), from, color));
            }
        });
    }

    /** Moves each gradient stop from the current gradient (or the solid color) to the new one. */
    void animateGradient(final int[] colors, boolean animate) {
        if (!animate || colors == null) {
            setBgGradientColor(colors);
            return;
        }
        final int[] from = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            from[i] = gradient != null && gradient.length > 0 ? gradient[Math.min(i, gradient.length - 1)] : bgColor;
        }
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int[] now = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    now[i] = (Integer) evaluator.evaluate(animation.getAnimatedFraction(), from[i], colors[i]);
                }
                setBgGradientColor(now);
            }
        });
    }

    void setGradientAnimated(int[] gradientColors, boolean animated) {
        animateGradient(gradientColors, animated);
    }

    void setState(boolean pressed, boolean enable) {
        host.setEnabled(enable);
        setPressed(pressed);
    }

    void setStandard(int standard) {
        this.standard = standard;
        host.requestLayout();
    }

    void setCanPress(boolean canPress) {
        this.canPress = canPress;
        host.invalidate();
    }

    void setPressColor(int color) {
        this.pressColor = color;
        host.invalidate();
    }

    void setPressAlpha(int pressAlpha) {
        this.pressAlpha = pressAlpha;
        host.invalidate();
    }

    void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        if (showShadow && Build.VERSION.SDK_INT < 28) {
            // Paint shadows need a software layer on older hardware-accelerated canvases.
            host.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        refresh();
    }

    void setShadowColor(int color) {
        this.shadowColor = color;
        host.invalidate();
    }

    void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        refresh();
    }

    /** Opacity (0-255) of everything the delegate draws. */
    void setOpacity(final int opacity, boolean animate) {
        if (!animate) {
            this.opacity = Math.max(0, Math.min(255, opacity));
            host.invalidate();
            return;
        }
        final int from = this.opacity;
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpacity((int) (from + (opacity - from) * animation.getAnimatedFraction()), false);
            }
        });
    }

    /*
     * The mode setters take bit masks or choices, which have nothing in between to animate:
     * with or without animate the new mode shows on the next frame.
     */

    void setCornerMode(int value, boolean animate) {
        cornerMode = value;
        refresh();
    }

    void setEdgeMode(int value, boolean animate) {
        edgeMode = value;
        host.invalidate();
    }

    void setShadowMode(int value, boolean animate) {
        shadowMode = value;
        host.invalidate();
    }

    void setBorderMode(int value, boolean animate) {
        borderMode = value;
        host.invalidate();
    }

    void setPressMode(int value, boolean animate) {
        pressMode = value;
        host.invalidate();
    }

    void setRoundRadius(int roundRect) {
        setRoundRadius(new int[]{roundRect, roundRect, roundRect, roundRect});
    }

    /** Radii in the order left-top, right-top, right-bottom, left-bottom. Unchanged radii cause no redraw. */
    void setRoundRadius(int[] roundRects) {
        boolean changed = false;
        for (int i = 0; i < 4 && i < roundRects.length; i++) {
            changed |= radii[i] != roundRects[i];
            radii[i] = roundRects[i];
        }
        if (changed) {
            refresh();
        }
    }

    /** Size of the other side relative to the standard side; 0 turns the ratio off. */
    void setRatio(float ratio) {
        this.ratio = ratio;
        host.requestLayout();
    }

    void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        host.invalidate();
    }

    void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        host.invalidate();
    }

    /** A solid background; replaces any gradient. */
    void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.gradient = null;
        host.invalidate();
    }

    /** A left-to-right gradient background; null goes back to the solid color. */
    void setBgGradientColor(int[] backgroundGradientColor) {
        this.gradient = backgroundGradientColor;
        host.invalidate();
    }

    void setBackgroundEndColor(int backgroundEndColor) {
        setBgGradientColor(new int[]{gradient != null && gradient.length > 0 ? gradient[0] : bgColor, backgroundEndColor});
    }

    void setBackgroundStartColor(int backgroundStartColor) {
        setBgGradientColor(new int[]{backgroundStartColor, gradient != null && gradient.length > 1 ? gradient[gradient.length - 1] : bgColor});
    }
}
