/*
 * LinearLayout with the same touch-observing hook as MRelativeLayout, reusing
 * MRelativeLayout.OnDispatchTouchEventListener. Each event goes to the listener if one is set,
 * then through normal dispatch, whose result is returned.
 */
package com.dallevex.keke.chatui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TLinearLayout extends LinearLayout {
    public TLinearLayout(Context context) {
        super(context);
    }
    /**
     * Only one listener is held at a time; the setter replaces it, and null removes it.
     */
    private MRelativeLayout.OnDispatchTouchEventListener touchListener;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchListener != null){
            // The listener is called before super dispatch, so it sees the event before any child
            // handles it.
            touchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    public MRelativeLayout.OnDispatchTouchEventListener getDispatchTouchEventListener() {
        return touchListener;
    }

    public void setDispatchTouchEventListener(MRelativeLayout.OnDispatchTouchEventListener listener) {
        touchListener = listener;
    }

    public interface TouchEventListener{
        void dispatchTouchEvent(MotionEvent event);
    }
    public TLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
