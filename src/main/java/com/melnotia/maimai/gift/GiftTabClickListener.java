/*
 * When a tab's title view is tapped, moves the dialog's ViewPager to the tab index captured at
 * construction.
 */
package com.melnotia.maimai.gift;

import android.view.View;

/**
 * 礼物 Tab 点击监听器：切换底部分页。
 */
class GiftTabClickListener implements View.OnClickListener {

    final GiftTabAdapter adapter;
    final int index;


    GiftTabClickListener(GiftTabAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.viewPager.setCurrentItem(index);
    }
}
