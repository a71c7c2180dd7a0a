/*
 * Resizes a magic-indicator pager title between 17 and 26 sp as a swipe moves through it.
 */
package com.melnotia.maimai.module.main.tab.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomeScaleTitleView extends SimplePagerTitleView {
    private int maxTextSize = 26;
    private int minTextSize = 17;
    public HomeScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // The size grows in a straight line with the swipe, so an enterPercent of 0.5 gives 17 + 9
        // × 0.5 = 21.5 sp. Leaving shrinks it the same way, so a leavePercent of 0.25 gives 23.75
        // sp.
        setTextSize(minTextSize +(maxTextSize-minTextSize)*enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setTextSize(maxTextSize - (maxTextSize-minTextSize)*leavePercent);
    }
}
