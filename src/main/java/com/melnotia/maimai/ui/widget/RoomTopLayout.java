/*
 * Frame layout that lets registered listeners take over touch handling before its normal behavior.
 * Each listener list is created on first add and consulted in registration order. The first
 * listener that returns true wins, and the rest are skipped.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过addInterceptListener把需要拦截处理的view添加进去，在onInterceptTouchEvent中只要有一个listener拦截，就拦截事件的传输；
 * <p/>
 */

public class RoomTopLayout extends FrameLayout {

    private List<RoomInterceptListener> interceptListeners;
    private List<RoomTouchListener> touchListeners;

    public RoomTopLayout(Context context) {
        super(context);
    }

    public RoomTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomTopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Duplicates are kept, so a listener added twice is asked twice; each remove call drops one
     * occurrence.
     */
    public void addInterceptListener(RoomInterceptListener listener) {
        if (interceptListeners == null) {
            interceptListeners = new ArrayList<>();
        }
        interceptListeners.add(listener);
    }

    public void removeInterceptListener(RoomInterceptListener listener) {
        if (interceptListeners != null) {
            interceptListeners.remove(listener);
        }
    }

    public void addTouchListener(RoomTouchListener listener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<>();
        }
        touchListeners.add(listener);
    }

    public void removeTouchListener(RoomTouchListener listener) {
        if (touchListeners != null) {
            touchListeners.remove(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is offered to the intercept listeners; once one claims it, the
        // gesture's later events come to this layout's onTouchEvent instead of the children.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && interceptListeners != null) {
            for (RoomInterceptListener listener : interceptListeners) {
                if (listener.onIntercept(ev)) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike interception, every action is passed to the touch listeners; a true result
        // consumes the event without the FrameLayout handling it.
        if (event != null && touchListeners != null) {
            for (RoomTouchListener listener : touchListeners) {
                if (listener.onTouch(event)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }


    public interface RoomInterceptListener {
        boolean onIntercept(MotionEvent event);
    }

    public interface RoomTouchListener {
        boolean onTouch(MotionEvent event);
    }


}
