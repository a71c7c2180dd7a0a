package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new VerticalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    /**
     * 只处理上下滚动
     */
    class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The view intercepts only when ScrollView would and the move is more vertical than
        // horizontal. The detector sees every event so that it tracks each gesture from its start.
        boolean intercept = super.onInterceptTouchEvent(ev);
        boolean vertical = gestureDetector.onTouchEvent(ev);
        return intercept && vertical;
    }
}
