/*
 * Single-line text view that scrolls its text as an endless marquee, and prints and swallows
 * exceptions thrown while drawing.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context) {
        super(context);
        setupMarquee(context,null);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee(context,attrs);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee(context,attrs);
    }

    private void setupMarquee(Context context,AttributeSet attrs)
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * TextView runs a marquee only while it is focused or selected, so always reporting focus
     * keeps it scrolling without real focus.
     */
    @Override
    public boolean isFocused()
    {
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
