/*
 * A GridView that measures with a very large AT_MOST height so that it takes the full height of
 * all its rows. The shift keeps the size within the bits MeasureSpec reserves for size.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST));
		} catch (Exception ex) {
			// If that measure throws, the original height spec is used instead.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
