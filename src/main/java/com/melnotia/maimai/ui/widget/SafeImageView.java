/*
 * Image view whose onDraw catches any Throwable thrown by the normal image drawing, errors
 * included, and logs it with a tag instead of letting it escape the draw pass. When that happens,
 * the frame may be left without the image.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melnotia.log.Logger;

public class SafeImageView extends AppCompatImageView {

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            super.onDraw(canvas);
        }catch (Throwable e)
        {
            Logger.log(e,"==SafeImageView.onDraw==");
        }
    }

}
