/*
 * LinearLayout that, after a layout pass that changed its bounds, returns early when its Activity
 * context is destroyed (API 17 and up) or finishing. Otherwise it reads the screen height and its
 * own on-screen position. It also nests FlagHolder, a mutable boolean wrapper.
 */
package com.dallevex.keke.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.ui.DisplayUtils;

public class MLinearLayout extends LinearLayout {

    public MLinearLayout(Context context) {
        super(context);
    }

    public MLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            // A NullPointerException thrown during these lifecycle checks also ends the method
            // early.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ((Activity) getContext()).isDestroyed()) {
                    return;
                }

                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            } catch (NullPointerException e) {
                return;
            }
            int height = DisplayUtils.getScreenHeight(Utils.getApp());
            int[] local = new int[2];
            getLocationOnScreen(local);

            // This is the view's bottom edge in screen coordinates, its top y plus its laid-out
            // height. For example, y 1500 plus 500 gives 2000, which meets the check against a
            // 1920 px screen.
            int visibleHeight = local[1] + (b - t);

            if (visibleHeight >= height ) {
                int y = local[1];
                int v = height / 3;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Wraps a public boolean so holders of the same instance can read and change one shared flag.
     */
    public static class FlagHolder {

        public boolean flag;

        public FlagHolder(boolean f) {
            flag = f;
        }
    }
}
