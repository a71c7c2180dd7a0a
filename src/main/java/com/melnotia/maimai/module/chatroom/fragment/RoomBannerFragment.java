/*
 * Fragment that runs the room's advertising banner and its game entry buttons. When the activity
 * is created, it requests the game config for the match room, which builds the list of games for
 * the "more games" popup and sets up the lucky box. Half a second later it fills the banner from
 * the remote-config list. EventBus handlers refresh the banner, show, hide or shake the lucky box,
 * and close the open games when the room receives a new intent. Auto-play follows onResume and
 * onStop, and the game components are cleared in onDestroyView.
 */
package com.melnotia.maimai.module.chatroom.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dallevex.keke.chatui.widget.IndicatorView;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.utils.ClickThrottle;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.q.remoteconfig.RemoteConfigHelper;
import com.melnotia.maimai.event.BooleanHolder;
import com.melnotia.maimai.event.IntHolder;
import com.melnotia.maimai.event.RoomGeneralizeEvent;
import com.melnotia.maimai.event.RoomNewIntentEvent;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.room.RoomGameConfig;
import com.melnotia.maimai.net.model.room.RoomGeneralizeItemInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SafeImageView;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomBannerFragment extends BaseFragment {
    /**
     * Set in onAttach and passed to the ComponentActions init calls. It is null before the
     * fragment is attached.
     */
    private FragmentActivity activity3;

    private IndicatorView indicatorView;
    private Banner banner;
    private ImageView luckyBoxView;
    private View moreGameView;

    /**
     * 游戏相关的初始化
     *
     * @see #loadGameConfig()
     */
    private RoomGameConfig gameConfig;

    /**
     * 最大显示多少广告
     */
    private final int maxBannerCount;
    /**
     * 更多游戏需要显示的游戏
     *
     * @see #loadGameConfig()
     */
    private List<BannerItem> bannerItems;

    public RoomBannerFragment() {
        // The banner shows at most this many images, however many the remote config lists.
        maxBannerCount = 4;
        // Capacity 3 matches the three games loadGameConfig can add.
        bannerItems = new ArrayList<>(3);
    }

    /**
     * Shows the banner when the remote list has entries. Otherwise it hides both the indicator and
     * the banner.
     */
    private void updateBanner() {
        List<RoomGeneralizeItemInfo> roomGeneralizeList = RemoteConfigHelper.getRoomGeneralizeList();
        if (roomGeneralizeList != null && roomGeneralizeList.size() > 0) {
            showBanners(roomGeneralizeList);
        } else {
            indicatorView.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_roombanner;
    }

    private void initListener() {
        luckyBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentActions.toggleLuckyBox();
            }
        });
        moreGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and shown with the current bannerItems. The
                // position it reports therefore indexes that same list.
                new MoreGamePopup(activity, new MoreGamePopup.OnGameClickListener() {
                    @Override
                    public void onGameSelected(PopupWindow popupWindow, View view, int pos) {
                        // 2: 砸蛋, 3: 塔罗, 4: 转盘
                        switch (bannerItems.get(pos).getType()) {
                            case 3:
                                ComponentActions.toggleTarot();
                                break;
                            case 2:
                                // The lottery opens only once the fragment has been attached.
                                if (activity3 != null) {
                                    if (getView() != null) {
                                        Rect viewRect = new Rect();
                                        getView().getGlobalVisibleRect(viewRect);

                                    }
                                    ComponentActions.toggleLottery(getActivity());
                                }
                                break;
                            case 4:
                                ComponentActions.toggleRoulette();
                                break;
                        }
                        // The popup is dismissed after every choice, including a type that matches
                        // no case.
                        popupWindow.dismiss();
                    }
                }).show(v, bannerItems);
            }
        });
    }

    private void initView() {
        indicatorView = (IndicatorView) findViewById(R.id.indicator_roombanner);
        banner = (Banner) findViewById(R.id.banner_roombanner);
        luckyBoxView = (ImageView) findViewById(R.id.btn_room_luckybox);
        moreGameView = findViewById(R.id.btn_room_game_more);
    }

    /**
     * Items are added in a fixed order: lottery (type 2), tarot (3), roulette (4). Popup positions
     * follow that order; for example, with the lottery off, position 0 is tarot and position 1 is
     * roulette. The list is not cleared first. Every flag counts as on only when it equals 1.
     */
    private void loadGameConfig() {
        //幸运盒子是否开启
        addObserver(MaiMaiAgent.getRoomGameConfig(RoomManagerUtils.getMatchRoomId())
                .subscribeWith(new ResponseObserver<HttpResponse<RoomGameConfig>>() {
                    @Override
                    protected void onSuccess(HttpResponse<RoomGameConfig> response) {
                        if (response != null && response.data != null) {
                            gameConfig = response.data;
                            if (gameConfig.getLotteryEnabled() == 1) {
                                BannerItem bannerItem = new BannerItem();
                                bannerItem.setType(2);
                                bannerItem.setIconRes(R.drawable.ic_room_egg);
                                bannerItems.add(bannerItem);
                            }
                            if (gameConfig.getTarotConfig() == 1) {
                                BannerItem bannerItem = new BannerItem();
                                bannerItem.setType(3);
                                bannerItem.setIconRes(R.drawable.ic_room_tarot);
                                bannerItems.add(bannerItem);
                                ComponentActions.initTarot(activity3);
                            }
                            if (gameConfig.getRouletteType() == 1) {
                                BannerItem bannerItem = new BannerItem();
                                bannerItem.setType(4);
                                bannerItem.setIconRes(R.drawable.ic_room_roulette);
                                bannerItems.add(bannerItem);
                                ComponentActions.initRoulette(activity3);
                            }
                            if (bannerItems.size() > 0) {
                                moreGameView.setVisibility(View.VISIBLE);
                            } else {
                                moreGameView.setVisibility(View.GONE);
                            }
                            // initLuckyBox runs in both cases with the flag. The view is only made
                            // visible here; hiding it is left to onRoomBoxEvent.
                            if (gameConfig.getHasLuckyBox() == 1) {
                                luckyBoxView.setVisibility(View.VISIBLE);
                                ComponentActions.initLuckyBox(activity3, true);
                            } else {
                                ComponentActions.initLuckyBox(activity3, false);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        // On failure no game item is added, and the more-game and lucky box views
                        // keep their layout state.
                        exception.printStackTrace();
                    }
                }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view, neither the banner nor the config request starts.
        if (getView() == null) {
            return;
        }
        // The banner is filled 500 ms later, while loadGameConfig starts its request right away.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBanner();
            }
        }, 500);
        loadGameConfig();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other activity makes this cast throw.
        activity3 = (FragmentActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three components are cleared whether or not the config enabled them.
        ComponentActions.clearRoulette();
        ComponentActions.clearLuckyBox();
        ComponentActions.clearTarot();
    }

    @Subscribe
    public void onEvent(RoomGeneralizeEvent event) {
        List<RoomGeneralizeItemInfo> roomGeneralizeList = RemoteConfigHelper.getRoomGeneralizeList();
        if (roomGeneralizeList != null && roomGeneralizeList.size() > 0) {
            showBanners(roomGeneralizeList);
        } else {
            indicatorView.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            // The banner is null until onViewCreated has run initView.
            banner.startAutoPlay();
        }
    }

    @Subscribe
    public void onRoomBoxEvent(BooleanHolder booleanHolder) {
        if (booleanHolder != null && luckyBoxView != null) {
            if (!booleanHolder.getEnabled() && luckyBoxView.getAnimation() != null) {
                luckyBoxView.getAnimation().cancel();
            }
            luckyBoxView.setVisibility(booleanHolder.getEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onRoomIconEvent(IntHolder booleanHolder) {
        if (booleanHolder == null) {
            return;
        }
        shakeIcon(booleanHolder.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomOnNewIntent(RoomNewIntentEvent booleanHolder) {
        if (luckyBoxView.getVisibility() == View.VISIBLE) {
            ComponentActions.closeLuckyBox();
        }
        if (gameConfig == null) {
            return;
        }
        if (gameConfig.getTarotConfig() == 1) {
            ComponentActions.closeTarot();
        }
        if (gameConfig.getRouletteType() == 1) {
            ComponentActions.closeRoulette();
        }
        if (gameConfig.getLotteryEnabled() == 1) {
            ComponentActions.closeLottery();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    /**
     * The view rocks between 0° and 40° about its centre. Each pass lasts 60 ms, and 84 reversing
     * repeats give 85 passes, about 5.1 s in total.
     */
    private void shakeIcon(int tabId) {
        View targetView = null;
        switch (tabId) {
            // 1: 幸运盒子
            case 1:
                targetView = luckyBoxView;
                break;
            default:
                break;
        }
        if (targetView == null) {
            return;
        }
        // The view is made visible even if it was hidden, so that the shake can be seen.
        targetView.setVisibility(View.VISIBLE);
        if (targetView.getAnimation() != null) {
            targetView.getAnimation().cancel();
        }
        // Any earlier shake is stopped and detached before a new one starts.
        targetView.clearAnimation();
        Animation animation = new RotateAnimation(0, 40, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(60);
        animation.setRepeatCount(84);
        animation.setRepeatMode(Animation.REVERSE);
        targetView.startAnimation(animation);
    }

    /**
     *
     * @param contents 所有的广告信息
     */
    private void showBanners(final List<RoomGeneralizeItemInfo> contents) {
        // Example: 6 entries give 4 image URLs, an indicator with 4 pages, and a visible
        // indicator. With 1 entry the indicator is hidden. The URLs are taken in list order, so a
        // click position also indexes contents.
        if (getView() == null) {
            return;
        }
        banner.setVisibility(View.VISIBLE);
        List<String> stringContentList = new ArrayList<>();
        int size = contents.size();
        for (int i = 0; i < maxBannerCount && i < size; i++) {
            stringContentList.add(contents.get(i).getImgUrl());
        }
        indicatorView.setPageCount(stringContentList.size());
        if (stringContentList.size() > 1) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
        // Pages change every 3000 ms. Empty image URLs are skipped in displayImage, which leaves
        // that page blank.
        banner.setImages(stringContentList).setDelayTime(3000).setBannerStyle(0).setImageLoader(new ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                return new SafeImageView(context);
            }

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                String string = (String) path;
                if (StringUtils.isEmpty(string)){
                    return;
                }
                GlideHelper.loadString(context, imageView, string, R.drawable.default_bg_home);
            }
        }).setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks that come less than 500 ms after the previous one are ignored.
                if (ClickThrottle.isRapidClick(banner, 500)) {
                    return;
                }
                RoomGeneralizeItemInfo roomGeneralizeItemInfo = contents.get(position);
                // Entries without a target URL are not clickable.
                if (TextUtils.isEmpty(roomGeneralizeItemInfo.getToUrl())){
                    return;
                }

                PageLauncher.openWebPage(getActivity(), "", roomGeneralizeItemInfo.getToUrl(), null);
            }
        }).start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 and always holds the previously selected page, so the indicator can move
            // its highlight from the old page to the new one.
            int lastPosition;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //nothing
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.updateSelection(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //nothing
            }
        });
    }

}
