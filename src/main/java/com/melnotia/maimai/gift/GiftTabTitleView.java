/*
 * A colour-transitioning tab title that reacts to each selection change. After the superclass
 * updates the text colour, it asks the adapter's getTabIcon for the matching plain or highlighted
 * icon and sets it at the start side, so icon and colour change together.
 */
package com.melnotia.maimai.gift;

import android.content.Context;

import com.melnotia.maimai.utils.RtlUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 礼物 Tab 标题视图：支持颜色渐变与图标 RTL 适配。
 */
class GiftTabTitleView extends ColorTransitionPagerTitleView {
    final GiftTabAdapter adapter;


    GiftTabTitleView(GiftTabAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    // 未选中时显示普通图标
    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        RtlUtils.setCompoundDrawablesRtlAware(this, adapter.getTabIcon(index, false), null, null, null);
    }

    // 选中时显示高亮图标
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        RtlUtils.setCompoundDrawablesRtlAware(this, adapter.getTabIcon(index, true), null, null, null);
    }
}
