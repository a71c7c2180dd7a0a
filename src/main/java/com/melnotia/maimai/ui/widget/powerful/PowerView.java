/*
 * A plain View whose look comes entirely from a PowerDelegate it creates and owns. The base View
 * draws no content of its own, so what the delegate paints in its before and after draw calls is
 * the visible content. The delegate also supplies the measure specs, so it controls the measured
 * size, and it sees each layout pass and touch event. Every PowerStyleable setter and animator is
 * forwarded unchanged, and each constructor creates the delegate right after super.
 */
package com.melnotia.maimai.ui.widget.powerful;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PowerView extends View implements PowerStyleable{

    /**
     * Each constructor calls this after super. The hooks below rely on delegate being non-null
     * from then on. Only context and attrs are handed to initAttributes.
     */
    private void initDelegate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        delegate = new PowerDelegate(this);
        delegate.initAttributes(context, attrs);
    }

    /**
     * Created once per view in initDelegate and kept for the view's whole life.
     */
    private PowerDelegate delegate;


    /**
     * The mode setters forward value and animate as given; range checks, if any, belong to the
     * delegate.
     */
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

    @Override
    protected void onDraw(Canvas canvas) {
        // View.onDraw draws nothing, so the two delegate calls draw everything here. beforeDraw's
        // output still sits underneath afterDraw's.
        delegate.beforeDraw(canvas);
        super.onDraw(canvas);
        delegate.afterDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // View.onLayout is empty, so the delegate effectively gets the only layout callback, with
        // the bounds l, t, r, b.
        super.onLayout(changed, l, t, r, b);
        delegate.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View.onMeasure sets the default size from these specs, so the delegate decides the final
        // size. For example, if it returns exact specs of 200 and 100 px, the view measures 200 by
        // 100. Index 0 holds width and index 1 holds height.
        int packed[] = delegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(packed[0], packed[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate sees the event before View's click and press handling. Only View's return
        // value tells the parent whether it was consumed.
        delegate.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Deprecated in PowerStyleable as well; it goes to the delegate unchanged.
     */
    @Override
    @Deprecated
    public void setBackgroundEndColor(int backgroundEndColor) {
        delegate.setBackgroundEndColor(backgroundEndColor);
    }

    @Override
    @Deprecated
    public void setBackgroundStartColor(int backgroundStartColor) {
        delegate.setBackgroundStartColor(backgroundStartColor);
    }

    @Override
    public void setBgColor(int bgColor) {
        delegate.setBgColor(bgColor);
    }

    @Override
    public void setBgGradientColor(int[] backgroundGradientColor) {
        delegate.setBgGradientColor(backgroundGradientColor);
    }

    @Override
    public void setBorderColor(int borderColor) {
        delegate.setBorderColor(borderColor);
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        delegate.setBorderWidth(borderWidth);
    }

    @Override
    public void setCanPress(boolean canPress) {
        delegate.setCanPress(canPress);
    }

    @Override
    public void setPressAlpha(int pressAlpha) {
        delegate.setPressAlpha(pressAlpha);
    }

    @Override
    public void setPressColor(int pressColor) {
        delegate.setPressColor(pressColor);
    }

    @Override
    public void setRatio(float ratio) {
        delegate.setRatio(ratio);
    }

    @Override
    public void setRoundRadius(int roundRect) {
        delegate.setRoundRadius(roundRect);
    }

    @Override
    public void setShadowColor(int shadowColor) {
        delegate.setShadowColor(shadowColor);
    }

    @Override
    public void setShadowWidth(int shadowWidth) {
        delegate.setShadowWidth(shadowWidth);
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        delegate.setShowShadow(showShadow);
    }

    @Override
    public void setStandard(int standard) {
        delegate.setStandard(standard);
    }

    @Override
    public void setGradientAnimated(int[] colors, boolean animate) {
        delegate.setGradientAnimated(colors,animate);
    }

    /**
     * The array overload goes to the delegate untouched; any length rules are the delegate's.
     */
    @Override
    public void setRoundRadius(int[] roundRects) {
        delegate.setRoundRadius(roundRects);
    }


    /**
     * Used when the view is created in code; initAttributes gets null attrs.
     */
    public PowerView(Context context) {
        super(context);
        initDelegate(context,null, 0,0);
    }

    /**
     * Used when inflating from XML; attrs goes to both super and initAttributes.
     */
    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context,attrs, 0, 0);
    }

    @Override
    public void animateRatio(float ratio, boolean animate) {
        delegate.animateRatio(ratio,animate);
    }


    @Override
    public void animateColor(int color, boolean animate) {
        delegate.animateColor(color,animate);
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context,attrs, defStyleAttr, 0);
    }

    @Override
    public void animateGradient(int[] gradient, boolean animate) {
        delegate.animateGradient(gradient,animate);
    }

    @Override
    public void setState(boolean pressed, boolean enable) {
        delegate.setState(pressed,enable);
    }

    /**
     * View's four-argument constructor was added in API 21, hence the annotation. Older levels
     * must use the three-argument form.
     */
    @RequiresApi(api = 21)
    public PowerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate(context,attrs, defStyleAttr, defStyleRes);
    }




}
