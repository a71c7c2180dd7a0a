package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mika.alo.R;

public class PressableRelativeLayout extends RelativeLayout {


    public PressableRelativeLayout(Context context) {
        super(context);
    }

    public PressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP or CANCEL change the look: 70% alpha with a grey background, then opaque with a
        // transparent one. Other actions leave it unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN ) {
            setAlpha(0.7f);
            setBackgroundColor(getContext().getResources().getColor(R.color.color_cfcfcf));
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(1f);
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }

        // super still decides consumption, so clicks behave as in RelativeLayout.
        return super.onTouchEvent(event);
    }

}
