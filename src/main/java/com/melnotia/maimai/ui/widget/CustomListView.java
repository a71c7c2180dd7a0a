/*
 * A ListView that measures with a very large AT_MOST height so that it takes the full height of
 * all its items instead of scrolling internally.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);   
		
        // Only the two-argument constructor, the one used by layout inflation, turns off
        // over-scroll effects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){  
            this.setOverScrollMode(ListView.OVER_SCROLL_NEVER);  
        }  

	}

	public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

}
