/*
 * Supplies the MagicIndicator navigator of SeatGiftDialog with one title view per page of the
 * dialog's pager adapter. Each title shows the page title, with a tab icon at the start side.
 * Icons come from getTabIcon, which GiftTabTitleView also calls to switch between plain and
 * highlighted icons as the selection changes. Each title view gets a GiftTabClickListener holding
 * its index, so a tap moves the dialog's ViewPager. The dialog's tabAdapter must exist before the
 * navigator asks for titles.
 */
package com.melnotia.maimai.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.RtlUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 礼物 Tab 适配器：为标题栏提供标题与图标，并负责点击切换页面。
 */
class GiftTabAdapter extends CommonNavigatorAdapter {
    final SeatGiftDialog dialog;

    GiftTabAdapter(SeatGiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // The tab count follows the pager adapter, so titles and pages stay one-to-one.
        return dialog.tabAdapter.getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        GiftTabTitleView titleView = new GiftTabTitleView(this, context);
        titleView.setText(dialog.tabAdapter.getPageTitle(index));
        titleView.setTextSize(12);
        titleView.setNormalColor(ResourceUtils.getColor(R.color.color_666666));
        titleView.setSelectedColor(ResourceUtils.getColor(R.color.white));
        titleView.setCompoundDrawablePadding(ResourceUtils.dpToPx(dialog.mActivity, 4f));
        // Every title starts with the unselected icon; GiftTabTitleView.onSelected replaces it
        // once the navigator marks the tab selected.
        RtlUtils.setCompoundDrawablesRtlAware(titleView, getTabIcon(index, false),
                null, null, null);
        titleView.setOnClickListener(new GiftTabClickListener(this, index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null leaves the navigator without an indicator, so selection shows only
        // through title colour and icon.
        return null;
    }

    /** 根据 Tab 与选中状态返回对应图标。 */
    Drawable getTabIcon(int index, boolean select) {
        Drawable drawable = null;
        // Indexes 0, 1 and 2 each map to a plain and a highlighted icon; any other index leaves
        // drawable null, and the method returns null without setting bounds.
        switch (index) {
            case 0: {
                if (select) {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_gift_p);
                } else {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_gift_n);
                }
            }
            break;
            case 1: {
                if (select) {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_backpack_p);

                } else {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_backpack_n);
                }
            }
            break;
            case 2: {
                if (select) {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_aristocracy_p);
                } else {
                    drawable = ResourceUtils.getDrawable(R.drawable.ic_room_aristocracy_n);
                }
            }
            break;
            default:break;
        }
        if (drawable != null) {
            // Fixed 17dp square bounds give every tab icon the same size whatever the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0,
                    ResourceUtils.dpToPx(dialog.mActivity, 17f),
                    ResourceUtils.dpToPx(dialog.mActivity, 17f));
        }
        return drawable;
    }
}
