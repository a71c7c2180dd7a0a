/*
 * Shows a bottom sheet for choosing a headwear item and sending it to one room seat user.
 * newInstance puts the seat user into the arguments, and onCreate reads it back. onActivityCreated
 * sets up the window and wires the views, and onStart loads the wallet balance each time the
 * dialog starts. selectedUids is the target list; showUser alone fills it, from the initial user
 * or from a pick in HeadWearPopup. Send reads the adapter's selected item and passes it with that
 * list to RoomInfoModule before dismissing. The pager listener keeps currentPage so the indicator
 * can move its highlight from the old page to the new one.
 */
package com.melnotia.maimai.module.chatroom.headwear;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.keke.chatui.widget.IndicatorView;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.SeatUserListener;
import com.melnotia.maimai.module.chatroom.RoomInfoModule;
import com.melnotia.maimai.module.chatroom.headwear.pager.HeadWearPagerAdapter;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.WalletInfo;
import com.melnotia.maimai.net.model.headwear.HeadWearItemInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.uikit.gvp.widget.GridViewPager;

import java.util.ArrayList;
import java.util.List;

public class HeadWearDialog extends BaseDialogFragment {
    /**
     * Argument key for the serialized seat user.
     */
    private static final String KEY_USERINFO = "KEY_USERINFO";

    private RoomSeatUserInfo seatUserInfo;
    private TextView balanceView;
    private View sendView;
    private TextView nameView;
    private TextView posView;
    private ImageView avatarView;
    private View nameLayout;
    private GridViewPager pagerView;
    private HeadWearPagerAdapter pagerAdapter;
    private IndicatorView indicatorView;
    private HeadWearPopup userPopup;
    /**
     * Recipient uids; showUser clears the list before adding one, so it holds zero or one uid.
     */
    private ArrayList<Long> selectedUids = new ArrayList<>();
    /**
     * Last selected page, kept so the indicator receives both the old and the new index.
     */
    private int currentPage = 0;


    /**
     * Passes the user through Serializable fragment arguments, which the framework restores when
     * it recreates the fragment.
     */
    public static HeadWearDialog newInstance(RoomSeatUserInfo seatUserInfo) {
        HeadWearDialog fragment = new HeadWearDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_USERINFO, seatUserInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            seatUserInfo = (RoomSeatUserInfo) args.getSerializable(KEY_USERINFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setStyle(R.style.PopMenuNoDim, 0);

        setCancelable(true);
        return inflater.inflate(R.layout.dialog_send_head_ware, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because both steps need the dialog and its window, which exist by the time the
        // activity is created.
        initWindow();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched on every start, so the balance is loaded again when the dialog becomes visible
        // again, e.g. after returning from the recharge page.
        loadBalance();
    }

    private void initViews() {
        balanceView = (TextView) findViewById(R.id.dialog_gift_balance);
        sendView = findViewById(R.id.dialog_gift_send);
        nameView = (TextView) findViewById(R.id.dialog_gift_name);
        posView = (TextView) findViewById(R.id.dialog_gift_pos);
        avatarView = (ImageView) findViewById(R.id.dialog_gift_img);
        nameLayout = findViewById(R.id.dialog_gift_name_ll);
        pagerView = (GridViewPager) findViewById(R.id.gvp_content_a);
        pagerAdapter = HeadWearPagerAdapter.create(mActivity);
        pagerView.setGVPAdapter(pagerAdapter);
        indicatorView = (IndicatorView) findViewById(R.id.fragment_chat_group);
        // The page count is read from the pager after its adapter is set.
        indicatorView.setPageCount(pagerView.getPageCount());

        // Both callbacks close the popup. A single pick becomes the target, while the multi-user
        // callback passes null, which showUser ignores, so the previous target stays.
        userPopup = new HeadWearPopup(getContext(),new SeatUserListener() {
            @Override
            public void onSeatUserInfo(RoomSeatUserInfo user) {
                showUser(user);
                userPopup.dismiss();
            }

            @Override
            public void onSeatUsers(List<RoomSeatUserInfo> users) {
                showUser(null);
                userPopup.dismiss();
            }
        });

        findViewById(R.id.ll_roomheadware_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openRecharge(mActivity,null);
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userPopup.show(view);
            }
        });


        // On a page change the indicator gets the previous and the new index before currentPage is
        // updated; e.g. swiping from the first page to the second calls updateSelection(0, 1).
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.updateSelection(currentPage, position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSelectedHeadWear();
            }
        });

        // Preselects the passed user only when it has info and a positive uid; otherwise no
        // recipient is set until one is picked in the popup.
        if (seatUserInfo != null && seatUserInfo.getInfo() != null
                && seatUserInfo.getInfo().lUid > 0) {
            showUser(seatUserInfo);
        }
    }



    /**
     * Makes the dialog a full-width, wrap-height sheet at the bottom, with a transparent
     * background, a translucent status bar, no dimming and the DialogShowStyle animation.
     */
    private void initWindow() {
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogShowStyle;  //设置对话框的动画
        params.dimAmount = 0;//设置背景的暗度
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置对话框的宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    /**
     * Checks, in order, for a recipient, a selected position and an item at that position. Each
     * failure shows a toast and keeps the dialog open.
     */
    private void sendSelectedHeadWear() {
        if (selectedUids == null || selectedUids.isEmpty()) {
            ToastUtils.show(R.string.room_user_isnot_exist_try_again);
            return;
        }

        if (pagerAdapter.getSelectedPosition() < 0) {
            ToastUtils.show(R.string.please_choose_hats);
            return;
        }

        HeadWearItemInfo info = pagerAdapter.getHeadWear(pagerAdapter.getSelectedPosition());
        if (info == null) {
            ToastUtils.show(R.string.please_choose_hats);
            return;
        }

        RoomInfoModule.getInstance().sendEquipToMembers(info,selectedUids,1);
        // Dismisses without throwing if the fragment state has already been saved.
        dismissAllowingStateLoss();
    }


    private void loadBalance() {
        // Wallet request. On failure, or on success with no data, the balance label shows the
        // recharge text instead of a number; a non-empty error message is also shown as a toast.
        addObserver(MaiMaiAgent.getWallet().subscribeWith(
                new ResponseObserver<HttpResponse<WalletInfo>>() {
                    @Override
                    protected void onFailure(BaseException ex) {
                        balanceView.setText(ResourceUtils.getString(R.string.recharge));
                        if (!TextUtils.isEmpty(ex.getMessage())) {
                            ToastUtils.show(ex.getMessage());
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<WalletInfo> res) {
                        WalletInfo info = res.data;
                        if (info != null) {
                            long balance = info.getAmount();
                            // The raw amount is formatted by NumberFormatter before display.
                            balanceView.setText(NumberFormatter.format(balance));
                        } else {
                            balanceView.setText(ResourceUtils.getString(R.string.recharge));
                        }
                    }
                }));
    }

    /**
     * Does nothing for a null user or info, or before the views are bound. Otherwise it makes this
     * uid the only target and fills the name, the avatar and a position label, which uses the
     * room-owner text when the uid is the owner's.
     */
    private void showUser(RoomSeatUserInfo user) {
        if (user != null && user.getInfo() != null && nameView != null && posView != null && avatarView != null) {
            selectedUids.clear();
            selectedUids.add(user.getInfo().lUid);
            nameView.setText(user.getInfo().sNickName);
            if (RoomUtils.isRoomOwner(user.getInfo().lUid)) {
                posView.setText(R.string.room_man);
            } else {
                posView.setText(ResourceUtils.getString(R.string.gift_user_pos, new Object[]{}));
            }
            GlideHelper.loadWithPlaceholder(getContext(), avatarView, user.getInfo().sAvatar, R.drawable.ic_rank_default);
        }
    }
}
