/*
 * Image button that drops to 70% alpha with a grey background color on touch down, and returns to
 * full alpha with a transparent one on up or cancel. Every event is then handed to ImageButton's
 * own handling, whose result is returned. The color call replaces whatever background the button
 * had.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.mika.alo.R;

public class PressableImageButton extends ImageButton {


    public PressableImageButton(Context context) {
        super(context);
    }

    public PressableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only delegates; drawing is the same as ImageButton's.
     */
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP/CANCEL change the look: 70% alpha with a grey background, then opaque with a
        // transparent one. Other actions leave it as it is.
        if(event.getAction() == MotionEvent.ACTION_DOWN ) {
            setAlpha(0.7f);
            setBackgroundColor(getContext().getResources().getColor(R.color.color_cfcfcf));
        }
        else if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(1f);
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }

        return super.onTouchEvent(event);
    }

}
