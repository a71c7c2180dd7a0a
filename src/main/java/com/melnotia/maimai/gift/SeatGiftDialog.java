/*
 * A bottom-anchored dialog that lets the user pick a gift from tabbed pages, a quantity and one or
 * more seat users, then sends the gift batch to them. newInstance stores the arguments, onCreate
 * reads them, onCreateView inflates the layout once, and onActivityCreated configures the window
 * and wires every view. onStart then reloads the wallet balance and gift counts each time the
 * dialog starts. The chosen gift, quantity and recipients live in selectedGiftId, num and
 * selectedUids. The pager listener, the two popups and the target helpers update these fields, and
 * the send button reads them.
 */
package com.melnotia.maimai.gift;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.gifs.widget.GiftNumPopup;
import com.melnotia.maimai.module.gifs.widget.GiftUserPopup;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.GiftCountList;
import com.melnotia.maimai.net.model.NumList;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.UserGift;
import com.melnotia.maimai.net.model.WalletInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.room.WeekRankSwitch;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.PTViewPager;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 麦位送礼弹窗：分页展示礼物，并处理送礼相关逻辑。
 */
public class SeatGiftDialog extends BaseDialogFragment {
    // 传参常量：用户信息、标题、是否从底部触发。
    private static final String USER_INFO_KEY = "USER_INFO";
    private static final String TITLE_KEY = "TITLE";
    private static final String FROM_BOTTOM_KEY = "FROM_BOTTOM";

    PTViewPager viewPager;
    GiftPagerAdapter tabAdapter;
    private MagicIndicator tabIndicator;
    private TextView balanceText;
    private TextView numText;
    private TextView nameText;
    private TextView posText;
    private View sendView;
    private ImageView avatarView;

    private View weekRankView;
    private View nameLayout;
    private View topView;
    private View guideView;
    private View contentRoot;
    private GiftUserPopup seatPopup;
    private GiftNumPopup numPopup;
    private View rootView;
    /**
     * -1 means no gift is chosen yet; the send button refuses to send while it holds this value,
     * and initViews resets it on every view setup.
     */
    private int selectedGiftId = -1;
    private String title;
    /**
     * The quantity to send; unlike selectedGiftId it is not reset in initViews, so a recreated
     * view shows the last chosen number.
     */
    private int num = 1;
    private List<NumList> numList = new ArrayList<>();
    private List<RoomSeatUserInfo> seatList = new ArrayList<>();
    private RoomUserInfo userInfo;
    private boolean fromBottom;

    /**
     * User ids that receive the gift; cleared and refilled whenever the target changes, and passed
     * to sendGift as they stand at send time.
     */
    private ArrayList<Long> selectedUids = new ArrayList<>();
    /**
     * Set true when a wallet response with data arrives, and cleared again in onDestroyView.
     */
    private boolean walletLoaded = false;


    /**
     * 创建弹窗实例并注入参数。
     */
    public static SeatGiftDialog newInstance(RoomUserInfo userInfo, String title, boolean fromBottom) {
        // Values travel through the arguments Bundle so they survive fragment recreation;
        // putSerializable requires RoomUserInfo to be Serializable.
        SeatGiftDialog dialog = new SeatGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_INFO_KEY, userInfo);
        bundle.putString(TITLE_KEY, title);
        bundle.putBoolean(FROM_BOTTOM_KEY, fromBottom);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean canBind() {
        return false;
    }

    /** 配置 DialogFragment 窗口样式与动画。 */
    private void initWindow() {
        // Called from onActivityCreated, after the dialog and its window exist and the host
        // activity is attached.
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogShowStyle;
        // A transparent, undimmed, full-size window leaves it to the layout to decide what is
        // visible; a tap on the top area is handled by topView, which dismisses the dialog.
        params.dimAmount = 0f;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /** 根据引导标记更新引导层显示状态。 */
    private void updateGuideVisibility() {
        // The flag defaults to true, so the guide shows until the user taps it, and that tap
        // stores false.
        if (SpUtils.getBoolean(Utils.getApp(), "showGiftGuide", true)) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        // Searches only the inflated rootView, so it works only after onCreateView; an earlier
        // call throws NullPointerException on the null rootView.
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //修改弹出的dialog位置
        initWindow();
        // Runs after the view exists, so findViewById inside initViews can reach rootView.
        initViews();
    }

    //解析数据
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults (userInfo null, title null, fromBottom
        // false), and initViews then fills no target.
        if (args != null) {
            userInfo = (RoomUserInfo) args.getSerializable(USER_INFO_KEY);
            title = args.getString(TITLE_KEY);
            fromBottom = args.getBoolean(FROM_BOTTOM_KEY);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setStyle(R.style.PopMenuNoDim, 0);
        setCancelable(true);
        // Inflates only once; later calls return the same root, so views held in fields keep
        // pointing at the displayed layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_seat_gift, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a later view creation counts as not loaded until loadWallet succeeds
        // again.
        walletLoaded = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both requests run on every start, so returning to or reopening the dialog refreshes the
        // balance and the gift counts.
        loadWallet();
        loadGiftCount();
    }

    // 拉取礼物数量并刷新分页数据。
    private void loadGiftCount() {
        addObserver(MaiMaiAgent.getGiftCount()
                .subscribeWith(new ResponseObserver<HttpResponse<GiftCountList>>() {
                    @Override
                    protected void onFailure(BaseException t) {
                        // Failure only prints the stack trace; the pages keep whatever gifts they
                        // already show.
                        t.printStackTrace();

                    }

                    @Override
                    protected void onSuccess(HttpResponse<GiftCountList> response) {
                        // A response without data, or one that arrives while tabAdapter is unset,
                        // leaves the pages unchanged.
                        if (response.data != null && tabAdapter != null) {
                            tabAdapter.refreshGifts(GiftUtil.toUserGifts(response.data));
                        }
                    }
                }));
    }

    /** 初始化礼物 Tab 分页与导航。 */
    private void initTabs() {
        tabIndicator = findViewById(R.id.mic_seat_gift);
        viewPager = findViewById(R.id.fragment_vp_host_gift);
        viewPager.setCanScroll(false);

        tabAdapter = new GiftPagerAdapter(getChildFragmentManager());
        tabAdapter.bindViewPager(viewPager);

        // 监听礼物选择，记录选中的礼物 ID。
        tabAdapter.setOnGiftSendListener(new GiftPagerAdapter.OnGiftSendListener() {
            @Override
            public void onGiftSend(UserGift userGift, int i, int position) {
                // Only the gift id is kept and the other callback arguments are ignored, so the
                // quantity still comes from num.
                selectedGiftId = userGift.getGift().getGid();
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // With adjust mode off, tabs keep their own widths instead of sharing the bar evenly.
        commonNavigator.setAdjustMode(false);
        GiftTabAdapter adapter = new GiftTabAdapter(this);
        commonNavigator.setAdapter(adapter);
        tabIndicator.setNavigator(commonNavigator);
        // The binding relays pager scrolls and page changes to the indicator, which in turn calls
        // onSelected and onDeselected on each GiftTabTitleView.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /** 初始化顶部区域、数量选择、弹窗与交互事件。 */
    private synchronized void initViews() {
        //初始化礼物选择状态
        selectedGiftId = -1;
        //初始化数量信息
        numList.clear();
        // numList was just cleared, so repeated setups do not duplicate entries; with no config or
        // no quantity list it stays empty.
        if (GiftUtil.config != null && GiftUtil.config.getNumList() != null) {
            numList.addAll(GiftUtil.config.getNumList());
        }
        //初始化麦位列表
        seatList = RoomUtils.getSeatUserListWithOwner();
        //礼物viewPager
        initTabs();
        contentRoot = findViewById(R.id.view_content_root);
        topView = findViewById(R.id.ll_top);
        balanceText = findViewById(R.id.dialog_gift_balance);
        weekRankView = findViewById(R.id.dialog_gift_weekrank);
        numText = findViewById(R.id.dialog_gift_num);
        sendView = findViewById(R.id.dialog_gift_send);
        nameText = findViewById(R.id.dialog_gift_name);
        posText = findViewById(R.id.dialog_gift_pos);
        avatarView = findViewById(R.id.dialog_gift_img);
        guideView = findViewById(R.id.fl_gift_guide);
        // Needs numText from the lookups above; shows the retained num, which is 1 on first open.
        setNumText(num);
        nameLayout = findViewById(R.id.dialog_gift_name_ll);
        //点击顶部区域关闭弹窗
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        //数量弹窗
        numPopup = new GiftNumPopup(getContext(), numList, new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index i maps straight into numList, so the popup's rows must follow numList
                // order; a row whose entry has number 10 sets num to 10.
                num = numList.get(i).getNumber();
                setNumText(num);
            }
        });

        //麦位弹窗
        seatPopup = new GiftUserPopup(mActivity, new SeatUserListener() {
            @Override
            public void onSeatUserInfo(RoomSeatUserInfo info) {
                // Choosing one seat user and choosing the whole list both go through fillTarget,
                // which replaces selectedUids, and then the popup closes.
                fillTarget(info, null);
                seatPopup.dismiss();
            }

            @Override
            public void onSeatUsers(List<RoomSeatUserInfo> users) {
                fillTarget(null, users);
                seatPopup.dismiss();
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedGiftId stays -1 until a gift is picked on a page, so this branch blocks
                // sending when no gift is chosen.
                if (selectedGiftId == -1) {
                    ToastUtils.show(R.string.room_gift_please_choose);
                } else {
                    //关闭送礼弹窗
                    dismissAllowingStateLoss();
                    // A uid of 0 counts as no user; the actual recipients come from selectedUids,
                    // not from userInfo.
                    if (userInfo == null || userInfo.lUid == 0) {
                        ToastUtils.show(R.string.room_user_isnot_exist_try_again);
                    } else {
                        // Sends the current gift, quantity and recipient list; after fillTarget in
                        // all-guests mode the list can hold several ids.
                        sendGift(selectedGiftId, num, selectedUids);
                        RoomUtils.getSeatIdByUid(RoomManagerUtils.getCurrentRoom(), UserSession.getUid2());
                    }
                }
            }
        });
        findViewById(R.id.ll_roomgift_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openRecharge(mActivity, null);
            }
        });
        // Visibility is read once at setup, while the click below reads the URL from
        // WeekRankSwitch afresh each time.
        weekRankView.setVisibility(SaverRegistry.resolve(WeekRankSwitch.class).isShow() ? View.VISIBLE : View.GONE);
        weekRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openWebPage(mActivity, null, SaverRegistry.resolve(WeekRankSwitch.class).getUrl(),
                        null);
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatPopup.show(findViewById(R.id.dialog_gift_name_ll_line), contentRoot);
            }
        });
        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numPopup.show(findViewById(R.id.dialog_gift_num_ll_line));
            }
        });

        // Without userInfo no target is filled and selectedUids is left as it was.
        if (userInfo != null) {
            selectedUids.clear();
            // From the bottom, the first seatList entry becomes the target instead of userInfo,
            // and the local userInfo below shadows the field; seatList must be non-empty, or
            // get(0) throws IndexOutOfBoundsException.
            if (fromBottom) {
                //从底部触发
                RoomSeatUserInfo userInfo = seatList.get(0);
                nameText.setText(userInfo.getInfo().sNickName);
                GlideHelper.loadString(
                        mActivity,
                        avatarView,
                        userInfo.getInfo().sAvatar,
                        R.drawable.ic_rank_default
                );
                if (RoomUtils.isRoomOwner(userInfo.getInfo().lUid)) {
                    posText.setText(ResourceUtils.getString(R.string.room_owner));
                } else {
                    posText.setText(ResourceUtils.getString(R.string.gift_user_pos, new Object[]{}));
                }
                selectedUids.add(userInfo.getInfo().lUid);
            } else {
                fillSingleUser();
            }
        }

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the guide and storing false keeps it hidden on later opens, because
                // updateGuideVisibility reads the same key.
                guideView.setVisibility(View.GONE);
                SpUtils.putBoolean(Utils.getApp(), "showGiftGuide", false);
            }
        });
        updateGuideVisibility();
    }

    // 查询钱包余额并刷新余额展示。
    private void loadWallet() {
        addObserver(MaiMaiAgent.getWallet().subscribeWith(new ResponseObserver<HttpResponse<WalletInfo>>() {
            @Override
            protected void onFailure(BaseException t) {
                // On failure the balance slot shows the recharge text instead of a number, and the
                // error message is toasted only when it is non-empty.
                balanceText.setText(ResourceUtils.getString(R.string.recharge));
                if (!TextUtils.isEmpty(t.getMessage())) {
                    ToastUtils.show(t.getMessage());
                }
            }

            @Override
            protected void onSuccess(HttpResponse<WalletInfo> response) {
                WalletInfo info = response.data;
                if (info != null) {
                    walletLoaded = true;
                    // The raw amount is formatted by NumberFormatter before display; a success
                    // without data falls back to the recharge text, as a failure does.
                    long amount = info.getAmount();
                    String amountStr = NumberFormatter.format(amount);
                    balanceText.setText(amountStr);
                } else {
                    balanceText.setText(ResourceUtils.getString(R.string.recharge));
                }
            }
        }));
    }

    // 单人模式下填充目标用户信息。
    private void fillSingleUser() {
        // Assumes userInfo is non-null, which initViews checks before calling; it adds to
        // selectedUids without clearing it, relying on initViews having cleared it just before.
        nameText.setText(userInfo.sNickName);
        GlideHelper.loadString(
                mActivity,
                avatarView,
                userInfo.sAvatar,
                R.drawable.ic_rank_default
        );
        // The role text is the owner label when the uid matches the room owner, and the generic
        // seat label otherwise.
        if (RoomUtils.isRoomOwner(userInfo.lUid)) {
            posText.setText(ResourceUtils.getString(R.string.room_owner));
        } else {
            posText.setText(ResourceUtils.getString(R.string.gift_user_pos, new Object[]{}));
        }
        selectedUids.add(userInfo.lUid);
    }

    // 同步数量选择的文本展示。
    private void setNumText(int num) {
        // Concatenation turns the int into its decimal text; for example, 99 becomes "99".
        String s = num + "";
        numText.setText(s);
    }


    // 发出送礼消息。
    private void sendGift(int selectedGiftId, int num, ArrayList<Long> selectedUids) {
        // Two separate batch objects with identical values go out, one through sendMessage and one
        // through EventBus.sendMultiGift, and both carry the room id read from
        // AppState.currentRoomId at send time.
        sendMessage(new GiftDataHolders.GiftSendBatch(
                selectedGiftId,
                num,
                selectedUids,
                AppState.currentRoomId));

        EventBus.getInstance().sendMultiGift(new GiftDataHolders.GiftSendBatch(
                selectedGiftId,
                num,
                selectedUids,
                AppState.currentRoomId));
    }

    public void show(FragmentActivity activity) {
        // A null activity is ignored; otherwise the dialog is shown under the tag SendGiftDialog.
        if (activity == null) {
            return;
        }
        showAllowingStateLoss(activity.getSupportFragmentManager(), "SendGiftDialog");
    }

    // 根据用户或全部麦位设置当前送礼目标。
    private void fillTarget(RoomSeatUserInfo userSeat, List<RoomSeatUserInfo> seats) {
        // Old recipients are dropped first. Exactly one argument is expected to be non-null; with
        // both null, the loop below dereferences a null list.
        selectedUids.clear();
        if (userSeat != null) {
            selectedUids.add(userSeat.getInfo().lUid);
            nameText.setText(userSeat.getInfo().sNickName);
            if (RoomUtils.isRoomOwner(userSeat.getInfo().lUid)) {
                posText.setText(ResourceUtils.getString(R.string.room_owner));
            } else {
                posText.setText(ResourceUtils.getString(R.string.gift_user_pos, new Object[]{}));
            }
            GlideHelper.loadString(
                    mActivity,
                    avatarView,
                    userSeat.getInfo().sAvatar,
                    R.drawable.ic_rank_default
            );
        } else {
            // Seats with null info are skipped, so three seats, one of them without info, give two
            // recipient ids.
            for (RoomSeatUserInfo seat : seats) {
                if (seat.getInfo() != null) {
                    selectedUids.add(seat.getInfo().lUid);
                }
            }
            // All-guests mode shows a group icon and label and clears the role text.
            avatarView.setImageResource(R.drawable.ic_all_people);
            nameText.setText(ResourceUtils.getString(R.string.chatroom_all_guest));
            posText.setText("");
        }
    }
}
