/*
 * A ScrollView that measures normally and then caps its own height at 200 dp, so taller content
 * scrolls inside a bounded box.
 */
package com.melnotia.appupdate;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.blankj.utilcode.util.SizeUtils;

public class UpdateScrollView extends ScrollView {
    public UpdateScrollView(final Context context) {
        super(context);
    }

    public UpdateScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UpdateScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Needs a child: getChildAt(0) returns null on an empty view, and this line then throws.
        // Example: a 350 dp child at density 2 measures 700 px, above the 400 px cap, so the view
        // becomes 400 px tall.
        int childHeight = this.getChildAt(0).getMeasuredHeight();
        int maxHeight = SizeUtils.dp2px(200.0F);

        if (childHeight > maxHeight) {
            childHeight = maxHeight;
        }
        // The width is taken from the spec's size whatever its mode; the height is the child's,
        // clamped to the cap.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childHeight);
    }

}
