/*
 * Ranking screen with a row of tabs above an embedded PTWebViewFragment. The tabs are read from
 * AppConfigUtils. Picking a tab sets the fragment background by the tab's type and loads the tab's
 * URL into the web view. onViewCreated runs initView and then initData, and onActivityCreated adds
 * the web fragment with the first tab's URL. currentUrl is shared between selectTab and the page
 * callbacks, so only the page now loading can clear the web background. A change to the rank tab
 * preference reloads the list and goes back to the first tab.
 */
package com.melnotia.maimai.module.rank2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.common.storage.PreferenceListener;
import com.melnotia.maimai.common.storage.PreferenceManager2;
import com.melnotia.maimai.core.util.ListUtils;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.main.tab.helper.TabHelper;
import com.melnotia.maimai.net.model.RankTab;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.melnotia.maimai.ui.widget.webview.PTWebViewCallback;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.ui.widget.webview.PTWebViewFragment;
import com.melnotia.maimai.utils.AppConfigUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RankFragment extends BaseFragment implements PreferenceListener, TabHelper.TabEnum.TabListener {
    private MagicIndicator indicator;
    private MultiStateView stateView;
    /**
     * Built over the indicator in initData; selectTab uses it to move the indicator's highlight.
     */
    private FragmentContainerHelper indicatorHelper;
    private List<RankTab> rankTabs;
    private PTWebViewFragment webFragment;
    private CommonNavigator navigator;

    private String currentUrl; // loading url
    private int selectedTabIndex = 0; // current tab

    private void initData() {
        rankTabs = AppConfigUtils.getRankTabs();
        navigator = new CommonNavigator(getContext());

        // Worked example of adjust mode: on a 1080px screen with 4 tabs each cell is 270px. With
        // 10dp = 30px of padding per side, a 215px title needs 275px, which is more than 270.
        // Adjust mode is then turned off and the tabs scroll instead of splitting the width.
        if (rankTabs != null && rankTabs.size() > 0) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(ResourceUtils.spToPx(activity, 17f));

            int hPadding = ResourceUtils.dpToPx(activity, 10f);
            int eachCellWidth = DisplayUtils.getScreenWidth(activity) / rankTabs.size();
            boolean fitsInScreen = true;

            for (RankTab rankTab : rankTabs) {
                // Tabs with empty names are left out of the width check.
                if (!TextUtils.isEmpty(rankTab.getName())) {
                    float textWidth = Layout.getDesiredWidth(rankTab.getName(), textPaint);
                    if (textWidth + 2 * hPadding > eachCellWidth) {
                        fitsInScreen = false;
                        break;
                    }
                }
            }

            // With no tabs this line is skipped, so the navigator keeps its default adjust mode.
            navigator.setAdjustMode(fitsInScreen);
        }

        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null-safe, so a missing tab list shows no titles instead of failing.
                return rankTabs == null ? 0 : rankTabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(rankTabs.get(index).getName());
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.white_transparent_80));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.white));
                int adjustPadding = ResourceUtils.dpToPx(activity, 14f);
                int defaultPadding = ResourceUtils.dpToPx(activity, 10f);
                // A title view gets 10dp of horizontal padding when isAdjustMode() is true and 14dp
                // otherwise.
                if (navigator.isAdjustMode()) {
                    simplePagerTitleView.setPadding(defaultPadding, 0, defaultPadding, 0);
                } else {
                    simplePagerTitleView.setPadding(adjustPadding, 0, adjustPadding, 0);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab already selected does nothing, so the page is not
                        // reloaded.
                        if (selectedTabIndex == index) {
                            return;
                        }
                        selectedTabIndex = index;
                        selectTab(selectedTabIndex);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                RankTabIndicator indicator = new RankTabIndicator(context);
                indicator.setFillColor(ResourceUtils.getColor(R.color.white_transparent_20));
                indicator.setBorderColor(ResourceUtils.getColor(R.color.white));
                indicator.setBorderWidth(ResourceUtils.dpToPx(context, 2f));
                return indicator;
            }
        });

        // indicator is assigned in initView, which onViewCreated runs before initData. Swapping
        // that order would pass null here.
        indicatorHelper = new FragmentContainerHelper(indicator);
        indicator.setNavigator(navigator);
        // Listens for changes to the "AppConfig" preferences; the listener is removed in
        // onDestroyView.
        PreferenceManager2.getInstance().addListener("AppConfig", this);
    }

    private void initView() {
        indicator = (MagicIndicator) findViewById(R.id.mi_tabrank_indicator);
        stateView = (MultiStateView) findViewById(R.id.msv_tabrank);
        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // state 1 is the error view, state 0 the content view
                if (state == 1) {
                    // The error view's retry listener is set again each time the state becomes 1.
                    View errorView = stateView.getView(1);
                    errorView.findViewById(R.id.btn_rank_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (webFragment != null) {
                                webFragment.reloadPage();
                                // Switches back to the content view right away, without waiting
                                // for the reload to succeed or fail.
                                stateView.setViewState(0);
                            }
                        }
                    });
                }
            }
        });
        StatusBarUtils.addMarginTopToView(getActivity(), indicator);
        StatusBarUtils.setStatusBarDarkMode(getActivity(), false);
    }

    private void addWebFragment() {
        // Starts on the first tab's URL, which matches the initial selectedTabIndex of 0. With no
        // tabs, an empty string is used.
        currentUrl = rankTabs != null && rankTabs.size() > 0 ? rankTabs.get(0).getUrl() : "";
        PTWebViewConfig config = new PTWebViewConfig(currentUrl);
        config.showTitleBar = false;
        webFragment = PTWebViewFragment.newInstance(config);
        webFragment.setPageListener(new PTWebViewCallback() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Acts only when the current URL reaches 100% progress. After selectTab changes
                // currentUrl, a page from the tab left behind that finishes late is ignored.
                if (TextUtils.equals(currentUrl, webView.getUrl()) && i >= 100 && webFragment != null) {
                    webFragment.makeBackgroundTransparent();
                }
            }

            @Override
            public void onTitleReceived(WebView webView, String s) {
                if (TextUtils.equals(currentUrl, s) && webFragment != null) {
                    webFragment.makeBackgroundTransparent();
                }
            }

            @Override
            public void onError(WebView webView, Exception e) {
                if (stateView != null) {
                    // Any page error shows the error view; retry or a tab switch clears it.
                    stateView.setViewState(1);
                }
            }
        });
        // commitAllowingStateLoss lets the add go ahead even after the state was saved, at the
        // cost of the transaction not being restored.
        getChildFragmentManager().beginTransaction().add(R.id.fl_tabrank_webview, webFragment).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tabrank;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addWebFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PreferenceManager2.getInstance().removeListener(this);
        if (webFragment != null) {
            // The web fragment is added again by addWebFragment on the next onActivityCreated.
            getChildFragmentManager().beginTransaction().remove(webFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void selectTab(int index) {
        if (indicatorHelper != null) {
            indicatorHelper.handlePageSelected(index);
        }

        RankTab rankTab = rankTabs.get(index);
        if (rankTab != null) {
            int bgResId = R.drawable.bg_rank_sent;
            // Unknown types fall back to bg_rank_sent, the same as type 1.
            switch (rankTab.getType()) {
                case 1:
                    bgResId = R.drawable.bg_rank_sent;
                    break;
                case 2:
                    bgResId = R.drawable.bg_rank_received;
                    break;
                case 3:
                    bgResId = R.drawable.bg_rank_room;
                    break;
                case 4:
                    bgResId = R.drawable.bg_rank_week;
                    break;
                case 5:
                    bgResId = R.drawable.bg_rank_family;
                    break;
                default:
                    bgResId = R.drawable.bg_rank_sent;
                    break;
            }
            if (getView() != null) {
                getView().setBackgroundResource(bgResId);
            }
        }

        // A tab with no URL loads about:blank, so the page from the previous tab does not stay on
        // screen.
        String loadUrl = "about:blank";

        if (rankTab != null && !TextUtils.isEmpty(rankTab.getUrl())) {
            loadUrl = rankTab.getUrl();
        }

        if (webFragment != null) {
            // currentUrl is updated before loading, so the progress callbacks match the new page.
            currentUrl = loadUrl;
            webFragment.loadUrlAndClearHistory(currentUrl);
            // Clears an error view left over from the previous tab.
            if (stateView.getViewState() != 0) {
                stateView.setViewState(0);
            }
        }
    }

    @Override
    public void onTabChanged() {
        // Applies again the status bar mode that initView set.
        StatusBarUtils.setStatusBarDarkMode(getActivity(), false);
    }

    @Override
    public void onChanged( SharedPreferences sharedPreferences,  String key) {
        if (!TextUtils.equals(key, "KEY_RANK_TAB")) {
            return;
        }

        List<RankTab> newTabs = AppConfigUtils.getRankTabs();
        // When the list differs, the titles are rebuilt and the selection goes back to the first
        // tab.
        if (!ListUtils.isSameList(rankTabs, newTabs)) {
            rankTabs = newTabs;
            if (navigator != null) {
                navigator.notifyDataSetChanged();
            }
            // With an empty list, the selection is not reset and the web view keeps its last page.
            if (rankTabs.size() > 0) {
                selectedTabIndex = 0;
                selectTab(0);
            }
        }
    }
}
