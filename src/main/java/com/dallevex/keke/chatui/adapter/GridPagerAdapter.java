/*
 * Pages through a list of prebuilt grid views. Each grid is added to the pager when its page is
 * instantiated and removed when the page is destroyed. The grid view itself serves as the page
 * key, so isViewFromObject compares by identity.
 */
package com.dallevex.keke.chatui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    private List<GridView> gridViews;

    public GridPagerAdapter(List<GridView> gridViews) {
        this.gridViews = gridViews;
    }

    /**
     * Returns the stored grid for a page, whether or not that page is currently attached.
     */
    public GridView getGridView(int position) {
        return gridViews.get(position);
    }

    @Override
    public int getCount() {
        return gridViews == null ? 0 : gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(gridViews.get(position));
        return gridViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(gridViews.get(position));
    }

    /**
     * 返回POSITION_NONE，notifyDataSetChanged时所有页面都会重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
