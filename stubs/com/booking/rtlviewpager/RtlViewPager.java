// Stand-in for the rtlviewpager library (com.booking.rtlviewpager), which no registry here serves;
// written from the app's calls only (its two constructors).
package com.booking.rtlviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager base class. This stand-in keeps the pages in left-to-right order in every layout
 * direction (the library mirrors them for right-to-left layouts).
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
