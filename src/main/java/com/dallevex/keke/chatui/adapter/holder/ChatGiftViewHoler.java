/*
 * Shows a gift row: the sender and receiver with their badges and shortened names, the gift image
 * and a count label. The bubble style follows the sender's aristocracy level, switching between a
 * drawable with a tiara and a rounded translucent shape, while the sent and to labels are white in
 * both branches. The content fields are filled only when both names are non-empty.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.NumberFormatter;

import tv.master.module.im.R;

public class ChatGiftViewHoler extends ChatBaseViewHolder {
    private UserLevelView fromLevelView;
    private TextView fromUserView;
    private UserLevelView toLevelView;
    private TextView toUserView;
    private ImageView giftImageView;
    private TextView numView;
    private PowerLinearLayout contentLayout;
    private TextView sentView;
    private TextView toView;
    private View tiaraView;

    public ChatGiftViewHoler(ViewGroup parent) {
        super(parent, R.layout.item_chat_gift);

    }

    @Override
    public void bind(MessageInfo info) {

        // Views are found with findViewById on every bind instead of through the holder's getView
        // cache.
        fromLevelView = (UserLevelView) itemView.findViewById(R.id.chat_item_from_level);
        fromUserView = (TextView) itemView.findViewById(R.id.chat_item_from_user);
        toLevelView = (UserLevelView) itemView.findViewById(R.id.chat_item_to_level);
        toUserView = (TextView) itemView.findViewById(R.id.chat_item_to_user);
        giftImageView = (ImageView) itemView.findViewById(R.id.chat_item_iv);
        numView = (TextView) itemView.findViewById(R.id.chat_item_num);
        contentLayout = (PowerLinearLayout) itemView.findViewById(R.id.ll_chatroom_item_chat_content);
        tiaraView = itemView.findViewById(R.id.iv_chatroom_item_chat_tiara);
        sentView = (TextView) itemView.findViewById(R.id.tv_chatroom_item_sent);
        toView = (TextView) itemView.findViewById(R.id.tv_chatroom_item_to);

        // A sender at level 1 or above gets the drawable bubble and the tiara; any lower level
        // gets the rounded translucent shape.
        if (LevelUtils.isAtLeastLevel1(info.getFromAristocracyLevel())) {
            contentLayout.animateColor(0, false);
            contentLayout.setBgColor(ResourceUtils.getColor(R.color.transparent));
            contentLayout.setBackgroundResource(R.drawable.bg_bubble_room_aristocracy);
            sentView.setTextColor(ResourceUtils.getColor(R.color.white));
            toView.setTextColor(ResourceUtils.getColor(R.color.white));
            tiaraView.setVisibility(View.VISIBLE);
        } else {
            int[] radii = {
                    ResourceUtils.dpToPx(context, 3f),
                    ResourceUtils.dpToPx(context, 18f),
                    ResourceUtils.dpToPx(context, 18f),
                    ResourceUtils.dpToPx(context, 18f),
            };
            contentLayout.animateGradient(radii, false);
            contentLayout.setBgColor(ResourceUtils.getColor(R.color.black_transparent_30));
            contentLayout.setBackground(null);
            sentView.setTextColor(ResourceUtils.getColor(R.color.white));
            toView.setTextColor(ResourceUtils.getColor(R.color.white));
            tiaraView.setVisibility(View.GONE);
        }

        String fromUser = info.getFromUser();
        String toUser = info.getToUser();
        // Both names are passed through NumberFormatter.ellipsize with a limit of 5 before they
        // are shown.
        String fromNick = NumberFormatter.ellipsize(fromUser, 5);
        String toNick = NumberFormatter.ellipsize(toUser, 5);
        int giftNum = info.getGiftNum();

        // If either name is empty, the badges, names, count and image are all left as they were
        // for this row.
        if (!TextUtils.isEmpty(fromUser) && !TextUtils.isEmpty(toUser)) {
            fromLevelView.setBadges(info.getFromAristocracyLevel(), info.getFromAristocracyIcon(), info.getFromRichLevel(), 0);
            toLevelView.setBadges(info.getToAristocracyLevel(), info.getToAristocracyIcon(), info.getToRichLevel(), 0);

            fromUserView.setText(fromNick);
            toUserView.setText(toNick);
            // The count text is always formatted, and then hidden only for a count of 1; any other
            // value, including 0, stays visible. Example: a giftNum of 3 shows the chat_gift_num
            // string formatted with 3.
            numView.setText(ResourceUtils.getString(R.string.chat_gift_num, new Object[]{giftNum}));
            if (giftNum == 1) {
                numView.setVisibility(View.GONE);
            } else {
                numView.setVisibility(View.VISIBLE);
            }
            // The image loads with the application context from Utils.getApp rather than the
            // holder's context.
            GlideHelper.loadContext(Utils.getApp(), giftImageView, info.getImageUrl());
        }
    }

}
