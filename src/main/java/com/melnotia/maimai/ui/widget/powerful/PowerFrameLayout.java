/*
 * Wraps a FrameLayout so that its styling, drawing hooks, measuring and touch handling are handed
 * to a PowerDelegate built around this view. Each constructor first runs the matching FrameLayout
 * constructor and then calls initDelegate, which creates the delegate and lets it read the XML
 * attributes. After that, onDraw brackets the normal drawing between beforeDraw and afterDraw, and
 * onMeasure lets the delegate rewrite the measure specs. onLayout and onTouchEvent notify the
 * delegate, and each PowerStyleable setter passes its arguments on unchanged.
 */
package com.melnotia.maimai.ui.widget.powerful;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PowerFrameLayout extends FrameLayout implements PowerStyleable {
    /**
     * Assigned only in initDelegate, which each constructor calls, and never replaced; every
     * callback and setter below dereferences it.
     */
    private PowerDelegate delegate;

    public PowerFrameLayout(Context context) {
        super(context);
        initDelegate(context, null,0,0);
    }

    public PowerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context, attrs,0,0);
    }

    public PowerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context, attrs,defStyleAttr,0);
    }

    /**
     * Runs after super has finished constructing the view. The delegate gets this view as its
     * target and the XML attributes, which are null when the view is built from code.
     */
    private void initDelegate(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes){
        delegate = new PowerDelegate(this);
        delegate.initAttributes(context, attrs);
    }

    @Override
    public void setOpacity(int value, boolean animate) {
        delegate.setOpacity(value,animate);
    }

    @Override
    public void setCornerMode(int value, boolean animate) {
        delegate.setCornerMode(value,animate);
    }

    @Override
    public void setEdgeMode(int value, boolean animate) {
        delegate.setEdgeMode(value,animate);
    }

    @Override
    public void setShadowMode(int value, boolean animate) {
        delegate.setShadowMode(value,animate);
    }

    @Override
    public void setBorderMode(int value, boolean animate) {
        delegate.setBorderMode(value,animate);
    }

    @Override
    public void setPressMode(int value, boolean animate) {
        delegate.setPressMode(value,animate);
    }

    /**
     * beforeDraw runs before the FrameLayout content and afterDraw after it, so the delegate can
     * paint beneath and over it. Children are drawn later in dispatchDraw, so they still cover
     * both. Android skips onDraw for a view flagged will-not-draw, which a ViewGroup is by default
     * until, for example, a background clears the flag.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        delegate.beforeDraw(canvas);
        super.onDraw(canvas);
        delegate.afterDraw(canvas);
    }

    /**
     * super places the children first, so the delegate is told of the new bounds only once they
     * are final.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        delegate.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The delegate gets the parent's raw specs and returns an array whose element 0 is used as the
     * width spec and element 1 as the height spec. If it returns the inputs unchanged, measuring
     * is exactly FrameLayout's own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] ret = delegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(ret[0], ret[1]);
    }

    /**
     * The delegate sees each event before FrameLayout handles it; only super's return value
     * decides whether the event counts as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        delegate.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Still forwarded to the delegate despite the deprecation mark.
     */
    @Override
    @Deprecated
    public void setBackgroundEndColor(int color) {
        delegate.setBackgroundEndColor(color);
    }

    @Override
    @Deprecated
    public void setBackgroundStartColor(int color) {
        delegate.setBackgroundStartColor(color);
    }

    /**
     * From here on each setter hands its value straight to the delegate; this view calls neither
     * invalidate nor requestLayout itself, so any redraw or relayout is the delegate's job.
     */
    @Override
    public void setBgColor(int color) {
        delegate.setBgColor(color);
    }

    @Override
    public void setBgGradientColor(int[] color) {
        delegate.setBgGradientColor(color);
    }

    @Override
    public void setBorderColor(int color) {
        delegate.setBorderColor(color);
    }

    @Override
    public void setBorderWidth(int width) {
        delegate.setBorderWidth(width);
    }

    @Override
    public void setCanPress(boolean canPress) {
        delegate.setCanPress(canPress);
    }

    @Override
    public void setPressAlpha(int alpha) {
        delegate.setPressAlpha(alpha);
    }

    @Override
    public void setPressColor(int color) {
        delegate.setPressColor(color);
    }

    @Override
    public void setRatio(float ratio) {
        delegate.setRatio(ratio);
    }

    @Override
    public void setRoundRadius(int round) {
        delegate.setRoundRadius(round);
    }

    @Override
    public void setShadowColor(int color) {
        delegate.setShadowColor(color);
    }

    @Override
    public void setShadowWidth(int width) {
        delegate.setShadowWidth(width);
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        delegate.setShowShadow(showShadow);
    }

    @Override
    public void setStandard(int standardType) {
        delegate.setStandard(standardType);
    }
    @Override
    public void setGradientAnimated(int[] color,boolean animate){
        delegate.setGradientAnimated(color,animate);
    }

    /**
     * Array overload of setRoundRadius; the array goes to the delegate by reference, with no
     * length check in this class.
     */
    @Override
    public void setRoundRadius(int[] radius) {
        delegate.setRoundRadius(radius);
    }

    @Override
    public void animateRatio(float ratio, boolean animate) {
        delegate.animateRatio(ratio,animate);
    }
    @Override
    public void animateColor(int color, boolean animate) {
        delegate.animateColor(color,animate);
    }

    @Override
    public void animateGradient(int[] color, boolean animate) {
        delegate.animateGradient(color,animate);
    }

    /**
     * Only the delegate learns of the select flag; this class does not call setSelected.
     */
    @Override
    public void setState(boolean select, boolean animate) {
        delegate.setState(select,animate);
    }

}
