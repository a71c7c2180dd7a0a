/*
 * Shows a two-tab search screen that pages between a room-search fragment and a user-search
 * fragment, with a MagicIndicator tab strip bound to the pager. onCreate calls initViews, which
 * leads to initPager. initPager looks up the two views, fills the pager through setupPager, and
 * then builds the indicator. tabTitles is filled by the instance initializer when the activity is
 * constructed. Both the pager adapter and the indicator read it, so its order must match the order
 * of the fragments list.
 */
package com.melnotia.maimai.module.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.PagerFragmentAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SearchActivity extends BaseActivity {
    String[] tabTitles;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    List<Fragment> fragments;

    private void initIndicator() {

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from tabTitles, so it must equal the number of fragments
                // added in setupPager (two).
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.tab_unselect_color));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.tab_select_color));

                simplePagerTitleView.setText(tabTitles[i]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that tab, using the position captured
                        // when the title view was built.
                        viewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the fixed width set below rather than the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(getResources().getDimensionPixelOffset(R.dimen.dp15));
                indicator.setLineHeight(getResources().getDimensionPixelOffset(R.dimen.dp2));
                indicator.setColors(ResourceUtils.getColor(R.color.tab_select_color));
                return indicator;

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets pager swipes drive the indicator's selection and underline movement.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void initViews() {

        initPager();
    }

    private void initPager() {

        // The views must be looked up before setupPager and initIndicator, which both use viewPager
        // and magicIndicator.
        magicIndicator = (MagicIndicator) findViewById(R.id.mic_search);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // With only two pages, a limit of 2 keeps both fragments alive, so each tab keeps its
        // query and results when the user switches.
        viewPager.setOffscreenPageLimit(2);

        setupPager(viewPager);
        initIndicator();
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the pager's own swiping still
                // works.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void setupPager(ViewPager viewPager) {
        // Room first, then user, matching the order of tabTitles.
        fragments = new ArrayList<>();
        SearchRoomFragment roomFragment = new SearchRoomFragment();
        SearchUserFragment userFragment = new SearchUserFragment();
        fragments.add(roomFragment);
        fragments.add(userFragment);
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    {
        // This runs during construction, before onCreate, so the titles already exist when
        // setupPager and the indicator read them.
        tabTitles =new String[]{BaseApplication.getStringRes(R.string.search_rooms), BaseApplication.getStringRes(R.string.search_users)};
    }
}
