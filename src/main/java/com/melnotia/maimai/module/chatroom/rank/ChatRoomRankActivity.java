/*
 * Room leaderboard screen. It reads a title and a room id from the launching intent, finds its
 * views, and builds two tab rows: contribution or charm, and today or total. It then fetches the
 * room's rankings in one request. Once the response arrives, and again on every tab click,
 * selectTabs maps the pair of selected tab types to one of the response's four lists and passes
 * that list to the embedded fragment. rankRsp and the two remembered positions are the shared
 * state, so clicking one row keeps the other row's current choice.
 */
package com.melnotia.maimai.module.chatroom.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.UserRoomRankRsp;
import com.melnotia.maimai.net.http.UserRoomRankVo;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;
import com.melnotia.maimai.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ChatRoomRankActivity extends BaseActivity {

    /**
     * Intent extra key for the title shown in the title bar.
     */
    public final static String EXTRA_TITLE = "title";
    /**
     * Intent extra key for the room id whose ranks are requested.
     */
    public final static String EXTRA_ROOM_ID = "roomId";

    private HeadView titleBar;

    private MagicIndicator contributionIndicator;
    /**
     * Filled in setupContributionTabs with types 0 and 1 at indexes 0 and 1, so a tab's index
     * equals its type.
     */
    private List<RoomRankTab> contributionTabs = new ArrayList<>();
    private FragmentContainerHelper contributionHelper;

    private MagicIndicator timeIndicator;
    /**
     * Filled in setupTimeTabs with types 2 and 3, at indexes 0 and 1.
     */
    private List<RoomRankTab> timeTabs = new ArrayList<>();
    private FragmentContainerHelper timeHelper;

    private PowerLinearLayout rankLayout;

    private ChatRoomRankFragment rankFragment;

    /**
     * May be null if the intent lacks EXTRA_TITLE; it is passed to the title bar as it is.
     */
    private String title2;
    /**
     * Is 0 when the extra is missing, and that 0 is still sent to getRoomRank.
     */
    private long roomId;
    /**
     * Stays null until a successful response with non-null data arrives, and selectTabs does
     * nothing while it is null.
     */
    private UserRoomRankRsp rankRsp;

    /**
     * Index of the contribution tab last applied by selectTabs; a time-tab click reuses it.
     */
    private int selectedContributionPos = 0;
    /**
     * Index of the time tab last applied by selectTabs; a contribution-tab click reuses it.
     */
    private int selectedTimePos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roomrank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title2 = this.getIntent().getStringExtra(EXTRA_TITLE);
        roomId = this.getIntent().getLongExtra(EXTRA_ROOM_ID, 0);


        // Must run first, because setupAndLoadRanks uses the title bar and both indicators found here.
        initViews();

        leaveRoom();

        setupAndLoadRanks();
    }





    @Override
    public boolean shouldSetStatusBar() {
        // Sets a translucent status bar with dark mode turned off, then adds a top margin to the
        // title bar so it sits below the status bar.
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        StatusBarUtils.addMarginTopToView(this, findViewById(R.id.hv_roomrank_titlebar));
        return false;
    }

    /**
     * Builds both tab rows before requesting data, so that the helpers selectTabs needs already
     * exist when the response arrives. The loading indicator is dismissed on both failure and
     * success. On a successful response with null data, no tab is applied and the list stays
     * empty.
     */
    private void setupAndLoadRanks() {
        titleBar.setTitleText(title2);
        setupContributionTabs();
        setupTimeTabs();

        // The fragment must be declared in the layout under this id; otherwise selectTabs would
        // call updateRankList on null.
        rankFragment = (ChatRoomRankFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_roomrank);

        showLoading();
        // The subscription is handed to addDisposable rather than kept in a field.
        addDisposable(MaiMaiAgent.getRoomRank(roomId)
                .subscribeWith(new ResponseObserver<HttpResponse<UserRoomRankRsp>>() {

                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<UserRoomRankRsp> response) {
                        dismissLoading();
                        if (response == null || response.data == null) {
                            return;
                        }
                        rankRsp = response.data;
                        // Starts on contribution and today, that is types 0 and 2, which shows
                        // richToday.
                        selectTabs(0, 0);
                    }
                }));
    }

    private void setupContributionTabs() {
        // The type passed here must match the tab's index, because clicks pass the index to
        // selectTabs, which reads the type to choose the list.
        contributionTabs.add(new RoomRankTab(0, getString(R.string.contribution_list)));
        contributionTabs.add(new RoomRankTab(1, getString(R.string.charm_list)));
        CommonNavigator navigator = new CommonNavigator(this);

        // Adjust mode spreads the two titles evenly across the indicator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return contributionTabs == null ? 0 : contributionTabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final ClipPagerTitleView titleView = new ClipPagerTitleView(context);

                titleView.setText(contributionTabs.get(index).name);
                titleView.setTextColor(ResourceUtils.getColor(R.color.white));
                titleView.setClipColor(ResourceUtils.getColor(R.color.color_80abfe));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recolors the tab's clip text and the page's two-color gradient
                        // background for the chosen tab. This happens even before data arrives,
                        // when selectTabs then returns without changing anything.
                        switch (index) {
                            case 0:
                                titleView.setClipColor(ResourceUtils.getColor(R.color.color_80abfe));
                                int[] bgColor1 = {Color.parseColor("#7DA2FF"), Color.parseColor("#9BFFFB")};
                                rankLayout.setBgGradientColor(bgColor1);
                                break;
                            case 1:
                                titleView.setClipColor(ResourceUtils.getColor(R.color.color_ee62d8));
                                int[] bgColor2 = {Color.parseColor("#FD63D3"), Color.parseColor("#815BFF")};
                                rankLayout.setBgGradientColor(bgColor2);
                                break;
                        }
                        // Keeps the current time tab, so switching from contribution to charm
                        // while total is selected shows charmHistory.
                        selectTabs(index, selectedTimePos);
                    }
                });
                return titleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The pill is 37dp tall minus 1dp at the top and at the bottom, and its corner
                // radius is half its height. At a density of 2 that gives 74 - 2*2 = 70px tall
                // with a 35px radius.
                float height = ResourceUtils.dpToPx(getContextForDialog(), 37.0F);
                float offset = ResourceUtils.dpToPx(getContextForDialog(), 1.0F);
                height = height - offset * 2;
                indicator.setLineHeight(height);
                indicator.setRoundRadius(height / 2);
                indicator.setYOffset(offset);
                indicator.setColors(ResourceUtils.getColor(R.color.white));
                return indicator;
            }


        });
        contributionIndicator.setNavigator(navigator);

        // The helper drives only the indicator's selected state through handlePageSelected; no
        // ViewPager is attached.
        contributionHelper = new FragmentContainerHelper(contributionIndicator);
    }





    /**
     * Must run before setupAndLoadRanks and shouldSetStatusBar's lookup of the title bar view uses
     * the same id.
     */
    private void initViews() {
        rankLayout = (PowerLinearLayout) findViewById(R.id.layout_roomrank_main);
        titleBar = (HeadView) findViewById(R.id.hv_roomrank_titlebar);
        contributionIndicator = (MagicIndicator) findViewById(R.id.mi_roomrank_indicator);
        timeIndicator = (MagicIndicator) findViewById(R.id.mi_roomrank_fragment_indicator);
    }

    private void setupTimeTabs() {
        // Parent starts null; selectTabs points it at the selected contribution tab before the tab
        // reaches the adapter.
        timeTabs.add(new RoomRankTab(null, 2, getString(R.string.day_list)));
        timeTabs.add(new RoomRankTab(null, 3, getString(R.string.total_list)));

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return timeTabs == null ? 0 : timeTabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(timeTabs.get(index).name);
                titleView.setNormalColor(ResourceUtils.getColor(R.color.white_transparent_70));
                titleView.setSelectedColor(ResourceUtils.getColor(R.color.white));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTabs(selectedContributionPos, index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is 2dp tall.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(getContextForDialog(), 2.0));
                indicator.setColors(ResourceUtils.getColor(R.color.white));
                indicator.setMode(1);
                return indicator;
            }


        });

        timeIndicator.setNavigator(navigator);
        timeHelper = new FragmentContainerHelper(timeIndicator);
        // Dividers appear only between titles, not at the outer edges.
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(getContextForDialog(), 1.0));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.line_roomrank_divider));
    }


    /**
     * Applies a selection and shows the matching list. It moves both indicators, then links the
     * time tab to its contribution tab, so the adapter can read the parent type to pick its
     * colors. It picks the list from the type pair: (0,2) richToday, (0,3) richHistory, (1,2)
     * charmToday, (1,3) charmHistory. For example, contributionPos 1 and timePos 1 give types 1
     * and 3, so charmHistory is shown. The positions are stored only after the fragment is
     * updated. Any other type pair would pass a null list.
     */
    private void selectTabs(int contributionPos, int timePos) {
        if (rankRsp == null) {
            return;
        }
        contributionHelper.handlePageSelected(contributionPos);
        timeHelper.handlePageSelected(timePos);

        RoomRankTab selectedContributionTab = contributionTabs.get(contributionPos);
        RoomRankTab selectedTimeTab = timeTabs.get(timePos);
        // The same time-tab object is reused, so its parent is overwritten on every call.
        selectedTimeTab.parent = selectedContributionTab;
        List<UserRoomRankVo> rankList = null;
        if (selectedContributionTab.type == 0 && selectedTimeTab.type == 2) {
            rankList = rankRsp.richToday;
        } else if (selectedContributionTab.type == 0 && selectedTimeTab.type == 3) {
            rankList = rankRsp.richHistory;
        } else if (selectedContributionTab.type == 1 && selectedTimeTab.type == 2) {
            rankList = rankRsp.charmToday;
        } else if (selectedContributionTab.type == 1 && selectedTimeTab.type == 3) {
            rankList = rankRsp.charmHistory;
        }
        rankFragment.updateRankList(selectedTimeTab, rankList);

        selectedContributionPos = contributionPos;
        selectedTimePos = timePos;
    }

    private void leaveRoom() {
    }

    /**
     * One tab in either row. type holds one of the four constants, and parent is set only for time
     * tabs, by selectTabs.
     */
    public static class RoomRankTab implements Serializable {
        public static final int TYPE_CONTRIBUTE = 0;
        public static final int TYPE_CHARM = 1;
        public static final int TYPE_TODAY = 2;
        public static final int TYPE_ALL = 3;

        /**
         * Null for contribution tabs; for a time tab, the contribution tab it was last shown
         * under.
         */
        public RoomRankTab parent;
        public int type;
        public String name;

        public RoomRankTab(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public RoomRankTab(RoomRankTab parent, int type, String name) {
            this.type = type;
            this.name = name;
            this.parent = parent;
        }

    }
}
