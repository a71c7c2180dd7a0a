/*
 * Turns the horizontal seek bar of the parent class upright by handing it swapped sizes at each
 * measure, size and draw step, and maps touches from the finger's height to a progress value. Both
 * setProgress and the touch path end in a swapped onSizeChanged call, which places the thumb
 * again. The listener is also kept here because onTouchEvent calls its start and stop callbacks
 * itself.
 */
package com.melnotia.maimai.ui.widget.verticalseek;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum. The horizontal bar is
 * measured and drawn with width and height swapped and turned by -90 degrees; touches are mapped
 * from the vertical position.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Same listener as given to the parent class; null until one is set, so each callback checks
     * it.
     */
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.changeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out its track and thumb as if horizontal, so its width is this view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar under swapped constraints, then swaps the result back so
        // the view is tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree turn the bar's x axis points up; shifting by the height puts the
        // bar's start at the bottom edge and its end at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position is laid out in onSizeChanged; redo it for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so a disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            // Cancel does not call trackTouch, so the progress stays where the last move left it.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        // Distance above the bottom padding, as a clamped 0..1 share of the track. Example: height
        // 200, padding 10 each, y = 100 gives 90 / 180 = 0.5, so a max of 100 yields 50; a touch
        // below the padding clamps to 0.
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / available)));
        // Skips setProgress, and its layout pass, when the value has not changed.
        if (progress != getProgress()) {
            setProgress(progress);
        }
    }
}
