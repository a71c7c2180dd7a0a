/*
 * Shows the logged-in user's profile screen: a header with avatar, name, id and level badges,
 * relation counts, a horizontal list of rooms returned by the friends-audience request, and menu
 * rows that open further pages. onViewCreated binds views and click handlers before
 * onActivityCreated calls initData, so every load can write into bound views. initData draws
 * cached AppState data at once, refreshes the profile and first-recharge text at most once per
 * three minutes through the static lastRefreshTime, and reloads relation counts and the room list
 * every time. Event-bus handlers redraw the header when user info changes. onResume reloads the
 * room list and updates red dots from PrefUtils flags and the update state.
 */
package com.melnotia.maimai.module.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.appupdate.UpdateManager;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.friendship.FriendShipActivity;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.main.TabUnreadLoader;
import com.melnotia.maimai.module.main.tab.helper.TabHelper;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.recharge.FirstRecharge;
import com.melnotia.maimai.net.model.jce.GetInRoomRelaListRsp;
import com.melnotia.maimai.net.model.jce.GetRelaInfoRsp;
import com.melnotia.maimai.net.model.jce.InRoomRelaInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.MineItemView;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.LocaleManager;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.PrefUtils;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TabListener so the tab host can call onTabChanged, which reruns initData whenever
 * this tab is shown again.
 */
public class MineFragment extends BaseFragment implements TabHelper.TabEnum.TabListener {
    private static final String TAG = "MineFragment";

    /**
     * Minimum gap between profile and first-recharge refreshes: 180000 ms, which is 3 minutes.
     */
    private static final long REFRESH_INTERVAL = 180000;

    /**
     * Static, so the throttle is shared by every instance of this fragment; a recreated fragment
     * inside the 3-minute window does not refresh again. It starts at 0, so the first initData in
     * the process always refreshes.
     */
    private static long lastRefreshTime;
    private View zoneView;
    private ImageView avatarView;
    private TextView nameText;
    private TextView idText;
    private MineItemView roomItem;
    private MineItemView walletItem;
    private MineItemView settingItem;
    private MineItemView aristocracyItem;
    private MineItemView headWearItem;
    private MineItemView userTaskItem;
    private MineItemView familyItem;
    private MineItemView inviteItem;
    private MineItemView exchangeItem;
    private MineItemView streamerItem;
    private MineItemView languageItem;
    private MineItemView levelItem;
    private MineItemView tarotItem;

    private TextView friendCountText;
    private TextView focusCountText;
    private TextView fanCountText;
    private TextView newFansText;

    private View friendLayout;
    private View focusLayout;
    private View fanLayout;
    private View focusListLayout;
    private UserLevelView levelView;

    private RecyclerView focusRecycler;
    /**
     * Its data is cleared and refilled by loadFriendsAudience rather than appended to, because
     * that load runs on every resume and every initData.
     */
    private MineFocusAdapter focusAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine3;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Called again from onTabChanged, so the dark status bar mode is restored each time the
        // user switches back to this tab.
        StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        return false;
    }

    private void initViews(View view) {
        focusListLayout = findViewById(R.id.mine_rv_ly);
        focusRecycler = (RecyclerView) findViewById(R.id.mine_rv);

        zoneView = view.findViewById(R.id.mine_ly);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nameText = (TextView) view.findViewById(R.id.mine_name_tv);
        idText = (TextView) view.findViewById(R.id.mine_id_tv);

        roomItem = (MineItemView) view.findViewById(R.id.mine_room);
        walletItem = (MineItemView) view.findViewById(R.id.mine_wallet);
        aristocracyItem = (MineItemView) view.findViewById(R.id.mine_aristocracy);
        levelItem = (MineItemView) view.findViewById(R.id.mine_level);
        headWearItem = (MineItemView) view.findViewById(R.id.mine_head_wear);
        settingItem = (MineItemView) view.findViewById(R.id.mine_setting);


        friendCountText = (TextView) view.findViewById(R.id.mine_friend_tv);
        focusCountText = (TextView) view.findViewById(R.id.mine_focus_tv);
        fanCountText = (TextView) view.findViewById(R.id.mine_fan_tv);
        newFansText = (TextView) view.findViewById(R.id.new_fans_tv);

        friendLayout = view.findViewById(R.id.mine_friend_ly);
        focusLayout = view.findViewById(R.id.mine_focus_ly);
        fanLayout = view.findViewById(R.id.mine_fan_ry);
        levelView = (UserLevelView) view.findViewById(R.id.mine_user_level);
        userTaskItem = (MineItemView) view.findViewById(R.id.mine_user_task);
        familyItem = (MineItemView) view.findViewById(R.id.mine_my_family);
        inviteItem = (MineItemView) view.findViewById(R.id.mine_invite_reward);
        exchangeItem = (MineItemView) view.findViewById(R.id.mine_exchange_reward);
        languageItem = (MineItemView) view.findViewById(R.id.mine_language);
        streamerItem=(MineItemView) view.findViewById(R.id.mine_streamercenter);
        tarotItem=(MineItemView) view.findViewById(R.id.mine_tarot);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        focusAdapter = new MineFocusAdapter();
        // Clicking a room card checks the network first and shows a toast instead of navigating
        // when offline; otherwise it enters the card's room by lRoomId, skipping a null item.
        focusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.no_network);
                    return;
                }

                InRoomRelaInfo info = focusAdapter.getItem(position);
                if (info != null) {
                    ChatRoomHelper.enterRoom(getActivity(), info.lRoomId);
                }
            }
        });
        focusRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once when the decoration is created and reused for every item: 15 dp on
            // each side.
            int margin = ResourceUtils.dpToPx(activity, 15);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 15 dp on left and right; the first adapter position instead gets
                // 30 dp on the left, so the leading card sits further from the edge. Both values
                // are set before RtlUtils.flipRect, so that call sees the final left and right
                // offsets.
                outRect.right = outRect.left = margin;

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ResourceUtils.dpToPx(activity, 30);
                }
                RtlUtils.flipRect(outRect);
            }
        });
        focusRecycler.setLayoutManager(linearLayoutManager);
        focusRecycler.setAdapter(focusAdapter);
        // With no item animator, replacing the list in loadFriendsAudience redraws the cards
        // without change animations.
        focusRecycler.setItemAnimator(null);
    }

    private void initListener() {
        zoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserZoneActivity.class);
                // The zone page is opened for the current session's own uid, so this header always
                // leads to the user's own zone.
                intent.putExtra("USER_ZONE_UID", UserSession.getUid2());
                PageLauncher.startWithTransition(getActivity(), intent, null);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar forwards to the header's click, so both targets share one handler and
                // stay in step if it changes.
                zoneView.performClick();
            }
        });

        roomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomHelper.enterRoom(getActivity(), UserSession.getUid2());
            }
        });

        walletItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openRecharge(getActivity(), null);
            }
        });

        aristocracyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher
                        .openWebPage(
                                getActivity(),
                                getString(R.string.aristocracy),
                                LevelUtils.getDefaultUrl(), null);
                // Storing this flag is what makes updateItemStates hide the aristocracy red dot on
                // the next resume; the other flagged rows (invite, tarot) follow the same pattern
                // with their own keys.
                PrefUtils.setFlag("personal", "aristocracy", true);
            }
        });

        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openSettings(getActivity(), null);
            }
        });

        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend, focus and fan layouts all open FriendShipActivity, passing 0, 1 and
                // 2 respectively.
                FriendShipActivity.start(getActivity(), 0);
            }
        });

        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendShipActivity.start(getActivity(), 1);
            }
        });

        fanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendShipActivity.start(getActivity(), 2);
            }
        });
        // The level badge and the level menu row both open the user web page for the own uid.
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openUserWeb(getActivity(), UserSession.getUid2());
            }
        });

        headWearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store URL is read from RemoteConfigManager at click time rather than cached,
                // so the value current at the moment of the click is used; the family, invite,
                // exchange, streamer and tarot rows do the same.
                String url = RemoteConfigManager.UrlConfig.maimaiStoreUrl;
                PageLauncher.openWebPage(getActivity(), getString(R.string.store), url, null);
            }
        });

        userTaskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openUserTask(getActivity());
            }
        });

        familyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RemoteConfigManager.UrlConfig.userFamilyUrl;
                PageLauncher.openWebPage(getActivity(), getString(R.string.my_family), url, null);
            }
        });

        inviteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RemoteConfigManager.UrlConfig.inviteRewardUrl;
                PageLauncher.openWebPage(getActivity(), ResourceUtils.getString(R.string.invitaion), url, null);
                PrefUtils.setFlag("personal", "invite", true);
            }
        });

        exchangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RemoteConfigManager.UrlConfig.exchangeRewardUrl;
                PageLauncher.openWebPage(getActivity(), getString(R.string.exchange), url, null);
            }
        });

        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSelectDialog.newInstance().showAllowingStateLoss(getChildFragmentManager(), "LangDialogFragment");
            }
        });

        // Chooses the language row's label: only a non-null locale whose language lowercases to
        // "ar" gets the Arabic label; any other language, or a null locale, gets the English
        // label. Example: a locale with language "AR" becomes "ar" and shows the Arabic label. It
        // runs once during view setup, so the label is not updated later by this code.
        if (LocaleManager.getCurrentLocale() != null && TextUtils.equals("ar", LocaleManager.getCurrentLocale().getLanguage().toLowerCase())) {
            languageItem.setRightTv(ResourceUtils.getString(R.string.ar_lang));
        } else {
            languageItem.setRightTv(ResourceUtils.getString(R.string.en_lang));
        }
        levelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openUserWeb(getActivity(),UserSession.getUid2());
            }
        });

        streamerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageLauncher.openWebPage(getActivity(),ResourceUtils.getString(R.string.streamer_center), RemoteConfigManager.UrlConfig.hostUrl,null);
            }
        });
        tarotItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageLauncher.openWebPage(getActivity(),ResourceUtils.getString(R.string.tarot), RemoteConfigManager.UrlConfig.tarotUrl,null);
                PrefUtils.setFlag("personal", "tarot", true);
            }
        });
    }

    /**
     * Draws the header from the cached AppState user info first, then decides whether to refresh.
     * Example: on the first call lastRefreshTime is 0, so the gap exceeds 180000 and a refresh
     * runs; a call 60000 ms later gives 60000, which is not greater than 180000, so the profile
     * and first-recharge requests are skipped. Relation counts and the room list load on every
     * call regardless of the throttle.
     */
    private void initData() {
        showUserInfo(AppState.userInfo.get());

        long current = System.currentTimeMillis();
        if (current - lastRefreshTime > REFRESH_INTERVAL) {
            // The timestamp is taken before any response arrives, so a failed refresh still blocks
            // another for the full 3 minutes.
            lastRefreshTime = current;
            sendMessage(new LoginInterface.RefreshUserInfo(0));

            loadFirstRecharge();
        }

        loadRelationInfo();
        loadFriendsAudience();
    }

    /**
     * 显示用户信息
     * @param userInfo 用户信息
     */
    private void showUserInfo(UserInfo userInfo) {
        // With no logged-in session the header keeps whatever it already shows and no refresh is
        // requested.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        // A null user info or an iMMId of 0 is treated as not yet loaded and only triggers a
        // refresh. onQueryUserInfo calls back here only with a non-zero iMMId, so that path cannot
        // send this request again.
        if (userInfo == null || userInfo.iMMId == 0) {
            sendMessage(new LoginInterface.RefreshUserInfo(0));
        } else {
            String name = userInfo.sNick;
            String avatar = userInfo.sAvatar;

            GlideHelper.loadWithPlaceholder(getActivity(), avatarView, avatar, R.drawable.ic_mine_avatar);
            nameText.setText(name);
            // The id line is built in two steps: the label string is set, then the numeric id is
            // appended, so an iMMId of 12345 shows the label followed by "12345".
            idText.setText(ResourceUtils.getString(R.string.kito_id));
            idText.append(userInfo.iMMId + "");

            levelView.setBadges(userInfo.getAristocracyLevel(), userInfo.getAristocracyIcon(), userInfo.iRichLevel, userInfo.iCharmLevel);

            // The aristocracy row shows the user's aristocracy name when present, and the tips
            // string when the name is null or empty.
            if (!TextUtils.isEmpty(userInfo.getAristocracyName())) {
                aristocracyItem.setRightTv(userInfo.getAristocracyName());
            } else {
                aristocracyItem.setRightTv(ResourceUtils.getString(R.string.aristocracy_tips));
            }
        }
    }

    private void loadFriendsAudience() {
        if (UserSession.isLoggedIn()) {
            addObserver(MaiMaiAgent.userFriendsAudience(UserSession.getUid2(), 3).subscribeWith(new ResponseObserver<HttpResponse<GetInRoomRelaListRsp>>() {
                @Override
                protected void onFailure(BaseException error) {
                    error.printStackTrace();
                }

                @Override
                protected void onSuccess(HttpResponse<GetInRoomRelaListRsp> rsp) {
                    Logger.withTag("MaiMaiAgent").log("/user/friends/audience %s", rsp);
                    // Only a successful response changes the list; onFailure leaves the previous
                    // cards and visibility as they were.
                    if (rsp.success) {
                        List<InRoomRelaInfo> list = rsp.data.vInfos;
                        // A null or empty list hides the whole section; otherwise the section is
                        // shown and the adapter data is cleared before the new list is added, so
                        // repeated loads replace the cards instead of stacking them.
                        if (list == null || list.size() == 0) {
                            focusListLayout.setVisibility(View.GONE);
                        } else {
                            focusListLayout.setVisibility(View.VISIBLE);
                            focusAdapter.getData().clear();
                            focusAdapter.addData(list);
                        }
                    }
                }
            }));
        }
    }

    /**
     * 加载关系数量
     */
    private void loadRelationInfo() {
        // Cached counts from AppState are drawn before the network request so the numbers appear
        // at once; any Throwable while drawing them is only printed, so the request below still
        // runs.
        GetRelaInfoRsp info = AppState.friendInfo.get();
        if (info != null) {
            try {
                showRelationCounts(info);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        addObserver(MaiMaiAgent.userRelationStatistic(UserSession.getUid2()).subscribeWith(new ResponseObserver<HttpResponse<GetRelaInfoRsp>>() {
            @Override
            protected void onFailure(BaseException error) {
                error.printStackTrace();
            }

            @Override
            protected void onSuccess(HttpResponse<GetRelaInfoRsp> rsp) {
                if (rsp.success) {
                    showRelationCounts(rsp.data);

                    // The new-fans badge shows "+" followed by the formatted count, for example
                    // "+5" style text for five new fans, and is hidden for zero or any smaller
                    // value.
                    if (rsp.data.iNewFanNum > 0) {
                        newFansText.setText("+" + NumberFormatter.format(rsp.data.iNewFanNum));
                        newFansText.setVisibility(View.VISIBLE);
                    } else {
                        newFansText.setVisibility(View.GONE);
                    }
                    // The fresh response becomes the cache that the next loadRelationInfo draws
                    // immediately.
                    AppState.friendInfo.set(rsp.data);
                }
            }
        }));
    }

    /**
     * 显示关系数量
     * @param info 朋友信息
     */
    private void showRelationCounts(GetRelaInfoRsp info) {
        friendCountText.setText(NumberFormatter.format(info.iFriendNum));
        focusCountText.setText(NumberFormatter.format(info.iAttentionNum));
        fanCountText.setText(NumberFormatter.format(info.iFansNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNickSuccess(LoginInterface.NickUpdateSuccessEvent event) {
        if (event != null){
            showUserInfo(AppState.userInfo.get());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryUserInfo(LoginInterface.UserInfoResultEvent event) {
        // Only a SUCCESS result is used; user info with an iMMId of 0 is not drawn but is still
        // logged below.
        if (event != null && event.result == LoginInterface.EResult.SUCCESS) {
            UserInfo userInfo = event.userInfo;
            if (userInfo != null) {
                if (userInfo.iMMId != 0) {
                    showUserInfo(userInfo);
                }
                Logger.withTag(TAG).debug(event.userInfo.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutSuccessEvent(LoginInterface.LogoutEvent logoutEvent) {
        if (logoutEvent != null && !logoutEvent.success) {
            ComponentActions.goToLogin(getActivity());
        }
    }

    @Subscribe
    public void UpdateUserAvatarSuccessed(LoginInterface.AvatarUpdateEvent avatarUpdateEvent) {
        // The avatarView check skips the redraw if the event arrives before initViews has bound
        // the views.
        if (avatarUpdateEvent != null && avatarView != null) {
            showUserInfo(AppState.userInfo.get());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateUserinfoSuccess(LoginInterface.UserUpdateEvent event){
        if (event!=null){
            showUserInfo(AppState.userInfo.get());
        }
    }

    /**
     * 尝试加载
     */
    private void loadFirstRecharge() {
        addObserver(MaiMaiAgent
                .getFirstRecharge()
                .subscribeWith(
                        new ResponseObserver<HttpResponse<FirstRecharge>>() {

                            @Override
                            protected void onFailure(BaseException error) {
                                error.printStackTrace();
                            }

                            @Override
                            protected void onSuccess(HttpResponse<FirstRecharge> data) {
                                // A missing response, missing payload, empty message or unbound
                                // wallet row leaves the row's current right-hand text unchanged.
                                if (data == null || data.data == null || TextUtils.isEmpty(data.data.getMsg()) || walletItem == null) {
                                    return;
                                }
                                walletItem.setRightTv(data.data.getMsg());
                            }
                        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFriendsAudience();

        updateItemStates();

        TabUnreadLoader loader = new TabUnreadLoader();
        loader.fetchMeTabUnread();
    }

    /**
     * Each flagged row shows a red dot until its click handler has stored the matching "personal"
     * flag. The settings dot is driven by UpdateManager.hasUpdate instead of a stored flag, so it
     * disappears once that reports no update.
     */
    private void updateItemStates() {
        if (PrefUtils.getFlag("personal", "invite")) {
            inviteItem.hideRedDot();
        } else {
            inviteItem.showRedDot();
        }

        if (PrefUtils.getFlag("personal", "aristocracy")) {
            aristocracyItem.hideRedDot();
        } else {
            aristocracyItem.showRedDot();
        }

        if (PrefUtils.getFlag("personal", "tarot")) {
            tarotItem.hideRedDot();
        } else {
            tarotItem.showRedDot();
        }

        if (UpdateManager.getInstance().hasUpdate()) {
            settingItem.showRedDot();
        } else {
            settingItem.hideRedDot();
        }
    }

    @Override
    public void onTabChanged() {
        // Tab switches reapply the status bar mode and rerun initData; the 3-minute throttle still
        // applies to the profile and first-recharge refresh.
        StatusBarUtils.setStatusBarDarkMode(getActivity(), true);

        initData();
    }
}
