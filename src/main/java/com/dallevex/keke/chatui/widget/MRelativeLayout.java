/*
 * RelativeLayout that reports every touch event reaching dispatchTouchEvent to an optional
 * listener before normal dispatch. The listener can only observe: its method returns void and the
 * super result is returned unchanged.
 */
package com.dallevex.keke.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MRelativeLayout extends RelativeLayout {

    /**
     * null means no observer; passing null to the setter removes the current one.
     */
    private OnDispatchTouchEventListener touchListener;

    public MRelativeLayout(Context context) {
        super(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchListener != null){
            // The listener is called before super dispatch, so it sees every event, including ones
            // a child later consumes.
            touchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    public OnDispatchTouchEventListener getDispatchTouchEventListener() {
        return touchListener;
    }

    public void setDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        touchListener = listener;
    }

    public interface OnDispatchTouchEventListener{
        void dispatchTouchEvent(MotionEvent event);
    }
}
