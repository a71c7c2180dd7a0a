/*
 * A FrameLayout that reports the start and end of each touch gesture to an optional
 * TouchEventListener, while otherwise dispatching touches as usual.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {
    private static final String TAG = "TouchFrameLayout";
    TouchEventListener touchCallback;


    public TouchFrameLayout(@NonNull Context context) {
        super(context);
    }


    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the super dispatch, so the listener hears down and up even when a child
        // consumes the event; coordinates are relative to this layout. getAction is compared
        // whole, so secondary-pointer down and up events do not match.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchCallback != null)
                touchCallback.onTouchDown(ev.getX(),ev.getY());
        }else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchCallback != null)
                touchCallback.onTouchUp(ev.getX(),ev.getY());
        }
        boolean result = super.dispatchTouchEvent(ev);
        String message = "dispatchTouchEvent: " + result;
        return result;
    }

    /**
     * Passing null stops the notifications.
     */
    public void setTouchCallBack(TouchEventListener touchCallBack) {
        this.touchCallback = touchCallBack;
    }

}
