/*
 * A dialog announcing the winner's avatar and name, followed by one of three states. The states
 * are chosen by the winner's obtained gift id and by whether the winner is the current user.
 * newInstance puts the user info into the arguments, onCreate reads it back, and onActivityCreated
 * sizes the window and fills the views. Gift images come from GiftCache, looked up by that id.
 */
package com.melnotia.maimai.tarot.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.tarot.cache.GiftCache;
import com.melnotia.maimai.tarot.notify.TarotUserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class TarotWinnerDialog extends BaseDialogFragment
{
    private static final String KEY_WINNER = "WinnerUserInfo";

    private TarotUserInfo userInfo;

    public static TarotWinnerDialog newInstance(TarotUserInfo userInfo)
    {
        TarotWinnerDialog dialog = new TarotWinnerDialog();

        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_WINNER, userInfo);
        dialog.setArguments(arguments);

        return dialog;
    }

    private void initView()
    {
        // Without user info, nothing is filled in and the layout's defaults remain.
        if (userInfo == null)
        {
            return;
        }

        View winnerLayout = findViewById(R.id.layout_tarot_winner);
        ImageView winnerAvatar = findViewById(R.id.iv_tarot_winner_avatar);
        TextView winnerName = findViewById(R.id.tv_tarot_winner_name);
        TextView centerTextView = findViewById(R.id.tv_tarot_winner_center_tip);
        View giftLayout = findViewById(R.id.fl_tarot_winner_giftlayout);
        ImageView rewardGiftView = findViewById(R.id.iv_tarot_winner_gift);

        GlideHelper.loadWithDiskCache(getContext(), winnerAvatar, userInfo.avatar, R.mipmap.tarot_ic_default_avatar);
        winnerName.setText(ResourceUtils.getString(R.string.tarot_who_is_winner, new Object[]{userInfo.nickname}));

        // The code treats a gift id of 0 as no gift obtained.
        if (userInfo.getObtainGiftId() == 0)
        {
            // If the current user won but received no gift, the tip explains they cannot receive
            // any more, and the gift area is hidden.
            if (userInfo.getUid() == UserSession.getUid2())
            {
                centerTextView.setVisibility(View.VISIBLE);
                centerTextView.setText(ResourceUtils.getString(R.string.tarot_canot_receive_anymore));
                giftLayout.setVisibility(View.GONE);
            }
            else
            {
                // If another user won without a gift, the background switches to the loser image,
                // and both the tip and the gift area are hidden.
                winnerLayout.setBackgroundResource(R.mipmap.tarot_bg_loser);
                centerTextView.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Any non-zero gift id shows the reward tip and the gift area.
            centerTextView.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.VISIBLE);
            centerTextView.setText(ResourceUtils.getString(R.string.tarot_reward));

            Gift gift = GiftCache.findGift(userInfo.getObtainGiftId());
            // If the gift is missing from the cache or has an empty URL, the gift area stays
            // visible with the layout's own image.
            if (gift != null && !TextUtils.isEmpty(gift.getUrl()))
            {
                GlideHelper.loadContext(getContext(), rewardGiftView, gift.getUrl());
            }
        }
    }

    private void initWindow()
    {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.CENTER;

        // The window is 202dp wide with wrapped height, centred, with a transparent background and
        // half dimming.
        layoutParams.width = ResourceUtils.dpToPx(getContext(), 202);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Guards against the fragment being created without newInstance.
        if (getArguments() != null)
        {
            userInfo = (TarotUserInfo) getArguments().getSerializable(KEY_WINNER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tarot_dialog_winner, container, false);
    }
}
