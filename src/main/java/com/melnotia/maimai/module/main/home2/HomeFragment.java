/*
 * Builds the home screen: a pager with one HomeItemFragment per tab from HomeTabHelper, a tab
 * indicator bound to that pager, a banner, a broadcast view and a PopularFragment child. Setup
 * runs in lifecycle order: onCreate creates the broadcast helper, onViewCreated looks up the views
 * and attaches the popular fragment, and onActivityCreated loads the tabs, builds the indicator,
 * requests banners and wires the listeners. Pull-to-refresh reloads the banner, the popular rooms
 * and the current tab's page. The spinner stops when a RefreshEvent reaches onRefreshEvent.
 * Collapsing the app bar fades the item layout, moves the top view at a slower rate, and turns
 * refresh off.
 */
package com.melnotia.maimai.module.main.home2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.PagerFragmentAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.hometab.HomeTabHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.main.broadcast.BroadcastHelper;
import com.melnotia.maimai.module.main.broadcast.HomeBroadcastView;
import com.melnotia.maimai.module.main.home2.widget.HomeBanner;
import com.melnotia.maimai.module.main.home2.widget.HomeTitleView;
import com.melnotia.maimai.module.main.tab.helper.TabHelper;
import com.melnotia.maimai.net.model.hometab.HomeTabInfo;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.github.iamyours.flingappbarlayout.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * As a TabListener, it reapplies dark status bar icons in onTabChanged.
 */
public class HomeFragment extends BaseFragment implements TabHelper.TabEnum.TabListener {
    private static final String TAG = "HomeFragment2";

    /**
     * Moved by the app bar offset listener at 0.35 of the offset, which gives the parallax effect.
     */
    private View topView;

    private SmartRefreshLayout refreshLayout;

    private AppBarLayout appBarLayout;

    private View itemLayout;          // 变形部分

    private HomeBanner banner;     // 轮播

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;     // 分页

    private HomeBroadcastView broadcastView;  // 喇叭

    /**
     * Filled by loadTabs. Both the page list and the indicator's width check are built from it.
     */
    private List<HomeTabInfo> tabInfos;      // 首页tab列表
    /**
     * Read by the navigator adapter for page count and titles, and by onRefresh to reach the
     * current page's fragment.
     */
    private PagerFragmentAdapter pagerAdapter;
    private BroadcastHelper broadcastController;
    /**
     * Either the instance the child fragment manager restored under the tag "PopularFragment", or
     * a new one.
     */
    private PopularFragment popularFragment;

    /**
     * Page i and title i both come from tabInfos index i, so the pager and the indicator stay in
     * the same order. For example, tabs A (type 1) and B (type 2) give two HomeItemFragment pages
     * titled "A" and "B".
     */
    private void loadTabs() {
        tabInfos = HomeTabHelper.getTabInfos();
        List<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[tabInfos.size()];

        for (int i = 0; i < tabInfos.size(); i++) {
            HomeTabInfo tabInfo = tabInfos.get(i);
            titles[i] = tabInfo.getTitle();

            Fragment f = new HomeItemFragment();
            Bundle args = new Bundle();
            // HomeItemFragment.onCreate reads this key to pick which room list it requests.
            args.putInt("homeType", tabInfo.getTypeId());
            args.putString("title", tabInfo.getTitle());
            f.setArguments(args);

            fragments.add(f);
        }

        // An empty tab list gives an adapter with no pages. initIndicator then leaves the adjust
        // mode unset.
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initData() {
        broadcastController.setView(broadcastView);

        // loadTabs must come first, because the navigator adapter set up in initIndicator reads
        // pagerAdapter.
        loadTabs();
        initIndicator();

        // Passes true on this first load, while pull-to-refresh passes false.
        banner.requestBanners(true);
    }

    private void initListener() {
        // The listener keeps scrollRange and preOffset between calls, so their values persist
        // across scroll events.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = 0;
            int preOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                if (offset == preOffset) {
                    // offset 没有发生变化
                    return;
                }
                preOffset = offset;
                // Stays 0 and is retried on later calls while the total range is 0 or 1, because
                // the shift halves it to 0.
                if (scrollRange == 0) {
                    // 只有第一次获取
                    scrollRange = appBarLayout.getTotalScrollRange() >> 1;
                }

                // 控制变形前后的渐变
                if (scrollRange > 0 && (Math.abs(offset)) > scrollRange) {
                    // Fades from 1 to 0 over the second half of the collapse. With a total range
                    // of 400, scrollRange is 200. An offset of -300 gives 1 - (300 - 200) / 200 =
                    // 0.5, and -400 gives 0.
                    itemLayout.setAlpha(1.0f - (Math.abs(offset) - scrollRange) * 1.0f / scrollRange);
                } else {
                    itemLayout.setAlpha(1.0f);
                }

                // refreshLayout.setEnableRefresh is given true only at offset 0. Any collapse, even partial,
                // passes false.
                refreshLayout.setEnableRefresh((offset == 0));   // 只有完全展开时才能刷新
                // Offsets are 0 or negative, so the top view moves up. For example, -200 gives a
                // translation of -70.
                ViewCompat.setTranslationY(topView, offset * 0.35f);
            }
        });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        // The spinner is stopped later by onRefreshEvent, once the current tab's request posts its
        // RefreshEvent.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                banner.requestBanners(false);
                // Popular rooms are reloaded only while that fragment is still attached.
                if (popularFragment != null && !popularFragment.isDetached()) {
                    popularFragment.loadRooms();
                }
                if (viewPager != null) {
                    int pos = viewPager.getCurrentItem();
                    // The cast holds because loadTabs fills the adapter only with HomeItemFragment
                    // pages. Its refresh posts the event that ends this refresh.
                    HomeItemFragment f = (HomeItemFragment) pagerAdapter.instantiateItem(viewPager, pos);
                    f.refresh();
                } else {
                    // With no pager, no tab fragment would post a RefreshEvent, so the spinner is
                    // stopped here directly.
                    HomeFragment.this.refreshLayout.finishRefresh();
                }
            }
        });

        findViewById(R.id.fl_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openSearch(getActivity(), null);
            }
        });

        findViewById(R.id.layout_home_myroom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters the room keyed by the current user's own id from UserSession.getUid2().
                ChatRoomHelper.enterRoom(getActivity(), UserSession.getUid2());
            }
        });

        findViewById(R.id.layout_home_mytasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openUserTask(getActivity());
            }
        });
    }

    /**
     * Must run before initData and initListener, which use these fields. onViewCreated comes
     * before onActivityCreated, which keeps that order.
     */
    private void initView() {
        topView = findViewById(R.id.view_home_top);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_home);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_home);
        itemLayout = findViewById(R.id.ll_home_item_layout);
        banner = (HomeBanner) findViewById(R.id.banner_home);
        magicIndicator = (MagicIndicator) findViewById(R.id.mic_home);
        viewPager = (ViewPager) findViewById(R.id.vp_home);
        broadcastView = (HomeBroadcastView) findViewById(R.id.hbv_home);

        broadcastController.setView(broadcastView);

        FragmentManager fm = getChildFragmentManager();
        // Looking the fragment up by tag lets a recreated screen reuse the restored
        // PopularFragment instead of adding a second one.
        Fragment existing = fm != null ? fm.findFragmentByTag("PopularFragment") : null;
        if (existing instanceof PopularFragment) {
            popularFragment = (PopularFragment) existing;
        } else {
            popularFragment = new PopularFragment();
        }
        if (fm != null && existing == null) {
            // The fragment is added through the child manager, and only when it holds none yet.
            // commitAllowingStateLoss lets it go through even after the state has been saved.
            fm.beginTransaction().add(R.id.fl_home_popular, popularFragment, "PopularFragment").commitAllowingStateLoss();
        }
    }

    /**
     * 设置tab指示器，标题都放得下时平分宽度
     */
    private void initIndicator() {
        // Adjust mode splits the width equally. It is turned on only when every non-empty title,
        // measured at 17sp plus 12dp of padding on each side, fits in the screen width divided by
        // the tab count. For example, a 1080 px screen with 4 tabs gives 270 px per tab. At a
        // density of 3 the padding is 72 px, so each title may be at most 198 px wide.
        CommonNavigator navigator = new CommonNavigator(activity);
        if (tabInfos != null && tabInfos.size() > 0) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(ResourceUtils.spToPx(activity, 17.0f));
            int padding = ResourceUtils.dpToPx(activity, 12.0f);
            int space = DisplayUtils.getScreenWidth(activity) / tabInfos.size();
            boolean shouldAdjust = true;
            for (HomeTabInfo tab : tabInfos) {
                if (!TextUtils.isEmpty(tab.getTitle())) {
                    if ((Layout.getDesiredWidth(tab.getTitle(), paint) + padding * 2) > space) {
                        shouldAdjust = false;
                        break;
                    }
                }
            }
            navigator.setAdjustMode(shouldAdjust);
        }

        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tracks pagerAdapter, so loadTabs must have set it before the navigator asks for
                // items.
                return pagerAdapter.getCount();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                HomeTitleView titleView = new HomeTitleView(context);
                titleView.setText(pagerAdapter.getPageTitle(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the page, without smooth scrolling.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#FFE246"));
                indicator.setRoundRadius(ResourceUtils.dpToPx(context, 4.0f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets the indicator follow swipes on the pager, not only taps on titles.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the views that initView looked up already exist.
        initData();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initView calls setView on it from onViewCreated.
        broadcastController = new BroadcastHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls show on the broadcast view when this fragment is destroyed.
        broadcastView.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the case where initView has not run to set banner.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcast playback runs from onResume until onStop.
        broadcastController.start();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        broadcastController.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Adds a status-bar-height margin to the app bar and sets dark status bar icons, then
        // returns false.
        StatusBarUtils.addMarginTopToView(getActivity(), findViewById(R.id.appbar_home));
        StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        return false;
    }

    @Override
    public void onTabChanged() {
        StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
    }

    /**
     * Posted by HomeItemFragment when a room request finishes, successful or not. It carries that
     * tab's homeType.
     */
    public static class RefreshEvent {
        public int homeType;

        public RefreshEvent(int homeType) {
            this.homeType = homeType;
        }
    }

}
