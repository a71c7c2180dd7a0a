/*
 * Scrolls a multi-line text vertically in a loop when the text is taller than the view. After each
 * layout or text change, a posted measurement compares text height with view height, and
 * refreshState combines that result with attachment, visibility and window focus into the stopped
 * flag. scrolling records whether a marquee was requested; the scroll runnable moves the text only
 * while scrolling is true and stopped is false, rescheduling itself each tick. Losing visibility
 * or focus removes the pending tick, and regaining them resumes through refreshState.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class VMarqueeTextView extends AppCompatTextView{
    public static int STATE_SCROLLING = 1;
    public static int STATE_IDLE = 2;
    public static int STATE_STOPPED = 3;
    public static int STATE_NOT_OVERFLOW = 4;

    /**
     * One pixel every 20 ms, which is roughly 50 pixels per second while the main thread keeps up.
     */
    private final int scrollDelay = 20;
    private final int scrollStep = 1;
    private int textHeight;//text高度

    /**
     * Starts true, so the first refreshState after attach counts as a move out of the stopped
     * state and kicks off the marquee.
     */
    private boolean stopped = true;
    private boolean attachedToWindow;
    private boolean focusLost = Boolean.FALSE;
    private boolean invisible = Boolean.FALSE;
    private boolean overflowing = false;

    private boolean scrolling = false;
    private MarqueeModel marqueeModel = MarqueeModel.AUTO_ON_VISIBLE;

    /**
     * Line count times line height estimates the text height; for example, 5 lines of 40 px give
     * 200 px, which overflows a 100 px tall view.
     */
    final Runnable measureRunnable =  new Runnable() {
        @Override
        public void run() {
            textHeight = getLineCount() * getLineHeight();
            updateOverflow();
            refreshState();
        }
    };

    final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Requires more than two lines; with fewer, the loop marks itself stopped and ends
            // without rescheduling.
            if (scrolling && (!stopped) && getLineCount() > 2) {
                VMarqueeTextView.this.scrollBy(0, scrollStep);

                // Once the text has scrolled past its full height it jumps to minus the view
                // height, so it re-enters from the bottom edge; with 200 px of text in a 100 px
                // view, the offset runs from 0 to 201 and then jumps to -100.
                if (VMarqueeTextView.this.getScrollY() > textHeight) {
                    VMarqueeTextView.this.scrollTo(0, -VMarqueeTextView.this.getHeight());
                }
                scheduleScroll();
            } else if (scrolling && (!stopped)) {
                stopped = true;
            }
        }
    };

    private void postMeasure() {
        post(measureRunnable);
    }

    /**
     * 获取当前得控件状态
     */
    public int getMarqueeState() {
        // The checks run in priority order: a stopped view reports STATE_STOPPED even if its text
        // does not overflow.
        if (stopped) {
            return STATE_STOPPED;
        } else if (!overflowing) {
            return STATE_NOT_OVERFLOW;
        } else if (scrolling) {
            return STATE_SCROLLING;
        } else {
            return STATE_IDLE;
        }
    }

    public VMarqueeTextView(Context context) {
        super(context);
    }

    public VMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        refreshState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted rather than run inline, so the line count is read after the current layout pass.
        postMeasure();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE)
        {
            if (this.invisible) {
                this.invisible = false;
                refreshState();
            }
        } else {
            // Flags change here and the pending scroll runnable is removed.
            this.stopped = true;
            this.invisible = true;
            removeCallbacks(this.scrollRunnable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            if (this.focusLost) {
                this.focusLost = false;
                refreshState();
            }
        } else {
            this.stopped = true;
            this.focusLost = true;
            removeCallbacks(this.scrollRunnable);
        }
    }

    public void setMarqueeModel(MarqueeModel model) {
        this.marqueeModel = model;

        // Null falls back to AUTO_ON_VISIBLE; MANUAL has no case, so choosing it neither starts
        // nor stops scrolling.
        if (this.marqueeModel == null) {
            this.marqueeModel = MarqueeModel.AUTO_ON_VISIBLE;
        }

        switch (this.marqueeModel) {
            case AUTO_ON_VISIBLE:
                if (getVisibility() == View.VISIBLE)
                    startMarquee();
                else {
                    stopMarquee();
                }
                break;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        postMeasure();
    }

    private void updateOverflow()
    {
        this.overflowing = this.textHeight > getHeight();
    }

    private void refreshState() {
        boolean wasStopped = this.stopped;
        // Any of the four conditions stops scrolling; the runnable checks this flag on its next
        // tick.
        this.stopped = (!this.overflowing || !this.attachedToWindow || this.invisible || this.focusLost);

        // Only a move out of the stopped state schedules a tick, so a loop that is already running
        // is not posted twice. In MANUAL mode nothing starts unless startMarquee was called; in
        // AUTO mode startMarquee sets scrolling even while still stopped, so a later refresh can
        // begin the loop.
        if (wasStopped)
            if (this.marqueeModel == MarqueeModel.AUTO_ON_VISIBLE) {
                if (this.scrolling)
                    scheduleScroll();
                else
                    startMarquee();
            } else if (this.scrolling)
                scheduleScroll();
    }

    private void scheduleScroll() {
        if ((this.scrolling) && (!this.stopped)) {
            postDelayed(this.scrollRunnable, this.scrollDelay);
        }
    }

    public void startMarquee() {
        // Returning early keeps repeated calls from posting extra ticks.
        if (this.scrolling) {
            return;
        }

        this.scrolling = true;
        scheduleScroll();
    }

    /**
     * Leaves the scroll offset where it is; resetScroll returns it to the top.
     */
    public void stopMarquee() {
        this.scrolling = false;
        removeCallbacks(this.scrollRunnable);
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    public static enum MarqueeModel {
        AUTO_ON_VISIBLE,
        MANUAL;

        private MarqueeModel() {
        }
    }
}
