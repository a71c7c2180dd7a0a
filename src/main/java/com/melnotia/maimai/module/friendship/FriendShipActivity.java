/*
 * Hosts three friendship list tabs in a ViewPager with a line-style tab indicator and a head title
 * that follows the selected page. onCreate reads the starting tab from the intent, builds the
 * titles and then the views, in that order because the pager adapter takes the titles array when
 * it is created. Each page is a FriendListFragment whose friendType is 2, 3 or 4 in page order,
 * matching the friends, following and followers titles. Other screens open it through start,
 * passing the tab index as the tabNum extra.
 */
package com.melnotia.maimai.module.friendship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.PagerFragmentAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.widget.HeadView;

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

public class FriendShipActivity extends BaseActivity {
    private MagicIndicator tabIndicator;
    private HeadView headView;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private PagerFragmentAdapter pagerAdapter;
    /**
     * Page to open first; stays 0 when the intent or its extra is missing.
     */
    private int tabNum = 0;
    /**
     * Titles in page order, built in initTitles, which must run before the pager adapter is
     * created.
     */
    String[] titles;

    private void readTabNum() {
        if (getIntent() != null) {
            tabNum = getIntent().getIntExtra("tabNum", 0);
        }
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the full indicator width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count comes from the pager adapter, so initIndicator must run after the
                // adapter is set.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.tab_unselect_color));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.tab_select_color));
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(position));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below keeps the
                        // indicator in step with the pager's scrolling.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set next, 18 dp, rather than
                // following the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(ResourceUtils.dpToPx(context, 18));
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(4));
                linePagerIndicator.setRoundRadius(ResourceUtils.dpToPx(context, 2));
                linePagerIndicator.setColors(ResourceUtils.getColor(R.color.app_main));
                return linePagerIndicator;
            }
        });
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    private void initTitles() {
        titles = new String[]{getString(R.string.friends) ,getString(R.string.following), getString(R.string.followers)};
    }

    private void initViews() {
        tabIndicator = findViewById(R.id.mic_friendship);
        headView=(HeadView)findViewById(R.id.friend_head);
        viewPager = findViewById(R.id.friend_viewpager);
        // A limit of 2 with three pages keeps all three tabs' fragments attached whichever page is
        // shown, so switching tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        // i runs from 2 to 4, giving page 0 type 2, page 1 type 3 and page 2 type 4; the titles
        // array must keep that same order.
        for (int i = 2; i <= 4; i++) {
            Fragment fragment = new FriendListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("friendType", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(),fragments ,titles);
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions match the titles array; any other position leaves the head title
                // unchanged.
                switch (position){
                    case 0:
                        headView.setTitleText(getString(R.string.friends));
                        break;
                    case 1:
                        headView.setTitleText(getString(R.string.following));
                        break;
                    case 2:
                        headView.setTitleText(getString(R.string.followers));
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is added before this jump so that opening on another tab can update the
        // head title; ViewPager clamps an out-of-range tabNum to a valid page.
        viewPager.setCurrentItem(tabNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readTabNum and initTitles must come before initViews, which uses both tabNum and titles.
        readTabNum();
        initTitles();
        initViews();
    }

    public static void start(Activity activity, int tabNum) {
        Intent intent = new Intent(activity, FriendShipActivity.class);
        intent.putExtra("tabNum", tabNum);
        PageLauncher.startWithTransition(activity, intent, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friendship;
    }
}
