/*
 * A bottom-anchored dialog with two tabs, a gift ranking and a lucky-bag ranking. Each tab is a
 * RankingFragment page in a ViewPager under a MagicIndicator tab strip. onCreateView fills the
 * TabInfo list first, because both the pager adapter and the navigator adapter read that same
 * list. Each page reads its "type" argument, picks a row adapter and a repository request, then
 * either appends the returned rows or shows the empty view. Each request's Disposable is released
 * in the page's onDestroyView.
 */
package com.melnotia.maimai.lottery.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.lottery.R;
import com.melnotia.maimai.lottery.api.LotteryRepository;
import com.melnotia.maimai.lottery.bean.GiftsItem;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RankingDialogFragment extends BaseDialogFragment {


    /**
     * Also used by the nested RankingFragment's logging, since a static member of the outer class
     * is reachable there.
     */
    private static final String TAG = "RankingDialogFragment";
    private MagicIndicator tabLayout;
    private ViewPager viewPager;



    /**
     * The single list both adapters read; TabPagerAdapter keeps a reference to this same instance,
     * not a copy.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * Describes one page: title for the tab strip, fragment class and its arguments. The page
     * fragment is only built when the pager asks for it.
     */
    static final class TabInfo {
        final String tag;
        final Class<?> clazz;
        final Bundle args;
        final String title;

        TabInfo(String tag, String title, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clazz = clazz;
            this.args = args;
            this.title = title;
        }

        Fragment createFragment(Context context) {
            // Fragment.instantiate creates the class by name with its no-argument constructor and
            // attaches args. That is why RankingFragment is a public static nested class.
            return Fragment.instantiate(context, clazz.getName(), args);
        }

        String getTitle() {
            return title;
        }
    }


    /**
     * The order fixes page indexes: page 0 is the gift list and page 1 the lucky-bag list.
     */
    private void initTabs() {
        //礼物
        Bundle bundle = new Bundle();
        bundle.putInt("type", RankingFragment.TYPE_GIFT);
        tabs.add(new TabInfo("RankingFragment", ResourceUtils.getString(R.string.room_frenzy_gift_list), RankingFragment.class, bundle));
        // A fresh Bundle is needed; reusing the first one would overwrite its "type" and both
        // pages would load lucky bags.
        bundle = new Bundle();
        //福袋
        bundle.putInt("type", RankingFragment.TYPE_LUCKY_BAG);
        tabs.add(new TabInfo("LuckyBagFragment", ResourceUtils.getString(R.string.room_frenzy_luckybag_list), RankingFragment.class, bundle));
    }


    /**
     * Arguments are empty; everything this dialog shows comes from the two hard-coded tabs.
     */
    public static RankingDialogFragment newInstance() {

        Bundle args = new Bundle();

        RankingDialogFragment fragment = new RankingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the titles across the strip's width instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read from the same tabs list as the pager, so titles and pages line up by index.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int pos) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so the selected tab is marked only by
                // the indicator line.
                titleView.setNormalColor(Color.parseColor("#ff333333"));
                titleView.setSelectedColor(Color.parseColor("#ff333333"));
                titleView.setText(tabs.get(pos).title);
                titleView.setTextSize(15f);
                //设置点击监听
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is captured per title view, so each title jumps to its own page.
                        viewPager.setCurrentItem(pos);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line has a fixed width and height in dp, converted to pixels here.
                indicator.setLineWidth(ResourceUtils.dpToPx(26.0F));
                indicator.setLineHeight(ResourceUtils.dpToPx(3.0F));
                indicator.setColors(Color.parseColor("#FFFC7C01"));
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // Binding forwards the ViewPager's scroll and selection events, so swiping pages moves the
        // indicator line.
        ViewPagerHelper.bind(tabLayout, viewPager);
    }

    private void initPager() {
        // Uses the child fragment manager because the pages live inside this dialog fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built directly with a custom style instead of calling super, so that style sets the
        // dialog's appearance.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogRoomFrenzyEggRanking);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the bottom of the screen; onStart then stretches it to full width.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_room_frenzy_egg_ranking, container, false);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);

        // Order matters: tabs must be filled before initPager and initIndicator read its size.
        initTabs();
        initPager();
        initIndicator();

        return rootView;
    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for a
     * position, so each page is built once per manager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<TabInfo> tabs = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm, ArrayList<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page with the outer dialog's context, using that tab's class and its
            // type argument.
            return tabs.get(position).createFragment(getContext());
        }

        /**
         * indicator 上的 tab title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab title for the indicator; the MagicIndicator strip itself reads titles from the
            // tabs list directly.
            return tabs.get(position).getTitle();
        }

    }


    /**
     * A single list page. Its type argument picks which ranking it requests and which row adapter
     * draws it.
     */
    public static class RankingFragment extends Fragment {
        public static final int TYPE_GIFT = 1;
        public static final int TYPE_LUCKY_BAG = 2;
        int type = TYPE_GIFT;
        RecyclerView recyclerView;
        View emptyView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getInt returns 0 when "type" is absent, which matches neither constant, so loadData
            // then sets no adapter and sends no request.
            type = getArguments().getInt("type");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dialog_room_frenzy_egg_ranking_list, container, false);
            initViews(rootView);
            return rootView;
        }


        /**
         * One Disposable per request kind; a given page only ever sets the one that matches its
         * type.
         */
        Disposable giftSubscription;
        Disposable luckyBagSubscription;
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (giftSubscription != null && !giftSubscription.isDisposed()) {
                giftSubscription.dispose();
            }
            if (luckyBagSubscription != null && !luckyBagSubscription.isDisposed()) {
                luckyBagSubscription.dispose();
            }
        }

        private void initViews(View rootView) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.empty);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Runs on every view creation, so a recreated page builds a new adapter and requests
            // the list again.
            loadData();
        }

        private void loadData() {
            Logger.withTag(TAG).log("Ranking loadData type %s", type);
            // Both branches follow the same steps and differ only in the request and the row
            // adapter.
            if (type == TYPE_GIFT) {
                final Ranking adapter = new Ranking();
                recyclerView.setAdapter(adapter);
                //不需要动画
                recyclerView.setItemAnimator(null);
                LotteryRepository.fetchGiftRanking()
                        .subscribe(new Observer<HttpResponse<List<GiftsItem>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                giftSubscription = d;
                            }

                            @Override
                            public void onNext(HttpResponse<List<GiftsItem>> httpResult) {
                                Logger.withTag(TAG).log("onNext %s  %s %s", httpResult.code, httpResult.message, httpResult.data);
                                if (httpResult.code == 200) {
                                    // Non-200 codes are ignored, leaving the list blank and the
                                    // empty view untouched. A 200 with no rows shows the empty
                                    // view instead.
                                    if (httpResult.data.size() > 0) {
                                        // addData appends to the adapter created above; a fresh
                                        // adapter per load keeps rows from piling up.
                                        adapter.addData(httpResult.data);
                                    } else {
                                        showEmpty();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are only logged; nothing is shown to the user.
                                Logger.withTag(TAG).log(e);
                            }

                            @Override
                            public void onComplete() {
                                Logger.withTag(TAG).log("onComplete");
                            }
                        });
            } else if (type == TYPE_LUCKY_BAG) {
                final LuckyBag adapter = new LuckyBag();
                recyclerView.setAdapter(adapter);
                recyclerView.setItemAnimator(null);

                // Same flow as the gift branch, but the lucky-bag request result goes into the
                // LuckyBag adapter.
                LotteryRepository.fetchLuckyBagRanking()
                        .subscribe(new Observer<HttpResponse<List<GiftsItem>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                luckyBagSubscription = d;
                            }

                            @Override
                            public void onNext(HttpResponse<List<GiftsItem>> httpResult) {
                                Logger.withTag(TAG).log("onNext %s  %s %s", httpResult.code, httpResult.message, httpResult.data);
                                if (httpResult.code == 200) {
                                    if (httpResult.data.size() > 0) {
                                        adapter.addData(httpResult.data);
                                    } else {
                                        // Only the empty view is made visible; the RecyclerView
                                        // stays in place with no rows.
                                        showEmpty();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.withTag(TAG).log(e);
                            }

                            @Override
                            public void onComplete() {
                                Logger.withTag(TAG).log("onComplete");
                            }
                        });

            }
        }

        /**
         * Nothing in this class hides the empty view again once it is shown.
         */
        private void showEmpty() {
            emptyView.setVisibility(View.VISIBLE);
        }

        /**
         * Gift-list rows: nickname, formatted time, formatted money, avatar with a fallback
         * drawable, and the gift image.
         */
        public class Ranking extends BaseQuickAdapter<GiftsItem, BaseViewHolder> {
            public Ranking() {
                super(R.layout.dialog_room_frenzy_egg_ranking_list_item);
            }

            @Override
            protected void convert(BaseViewHolder helper, GiftsItem item) {
                helper.setText(R.id.gift_name, item.getNick());
                // createTime is in seconds. Casting to long before multiplying by 1000 keeps large
                // values correct: 3,000,000 s becomes 3,000,000,000 ms, which would overflow an
                // int.
                String dateStr = TimeUtils.formatDate(new Date(((long) item.getCreateTime()) * 1000), TimeUtils.DATE_HM_DM);
                helper.setText(R.id.gift_date, dateStr);
                helper.setText(R.id.gift_date, dateStr);
                helper.setText(R.id.gift_num, NumberFormatter.format(item.getMoney()));
                // The avatar is loaded with disk caching and falls back to the default ranking
                // drawable; the gift image below uses a plain load.
                GlideHelper.loadWithDiskCache(mContext, ((ImageView) helper.getView(R.id.header)), item.getAvatar(), R.drawable.ic_rank_default);
                GlideHelper.loadContext(mContext, ((ImageView) helper.getView(R.id.gift_image)), item.getGiftImg());
            }

        }

        /**
         * Lucky-bag rows reuse the gift row layout but show amount instead of money and do not set
         * the gift image.
         */
        public class LuckyBag extends BaseQuickAdapter<GiftsItem, BaseViewHolder> {

            public LuckyBag() {
                super(R.layout.dialog_room_frenzy_egg_ranking_list_item);
            }

            @Override
            protected void convert(BaseViewHolder helper, GiftsItem item) {
                helper.setText(R.id.gift_name, item.getNick());
                // Amount goes through the same NumberFormatter as money in the gift list, so both
                // lists format numbers alike.
                helper.setText(R.id.gift_num, NumberFormatter.format(item.getAmount()));
                String dateStr = TimeUtils.formatDate(new Date(((long) item.getCreateTime()) * 1000), TimeUtils.DATE_HM_DM);
                helper.setText(R.id.gift_date, dateStr);
                GlideHelper.loadWithDiskCache(mContext, ((ImageView) helper.getView(R.id.header)), item.getAvatar(), R.drawable.ic_rank_default);
            }
        }
    }
}
