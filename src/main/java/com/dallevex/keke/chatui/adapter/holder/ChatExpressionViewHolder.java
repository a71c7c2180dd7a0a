/*
 * Shows a chat row whose body is an image picked by resource id, along with an avatar that opens
 * the sender's profile, level badges, the nickname and an optional role tag. The bubble style is
 * set first and depends only on the aristocracy level: either a background drawable with a tiara,
 * or a rounded translucent shape. The profile is opened through an implicit intent action that
 * carries the uid and is started from the holder's context.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.keke.chatui.enity.MessageInfo;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.powerful.PowerFrameLayout;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.StringUtils;

import tv.master.module.im.R;

/**
 * 发送表情
 */
public class ChatExpressionViewHolder extends ChatBaseViewHolder {
    private ImageView avatarView;
    private UserLevelView levelView;
    private PowerFrameLayout contentLayout;
    private PowerTextView permissionView;
    private TextView nickView;
    private ImageView imageView;
    private View tiaraView;

    public ChatExpressionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_chat_expression);

    }

    @Override
    public void bind(final MessageInfo info) {

        avatarView = (ImageView) getView(R.id.iv_chatroom_item_chat_avatar);
        levelView = (UserLevelView) getView(R.id.chat_item_level);
        nickView = (TextView) getView(R.id.chat_item_content_nick);
        imageView = (ImageView) getView(R.id.chat_item_iv);
        permissionView = (PowerTextView) getView(R.id.chat_item_permission);
        contentLayout = (PowerFrameLayout) getView(R.id.fl_chatroom_item_chat_content);
        tiaraView = getView(R.id.iv_chatroom_item_chat_tiara);
        // At level 1 or above, the fill is animated to transparent and cleared so that only the
        // aristocracy drawable shows behind the content.
        if (LevelUtils.isAtLeastLevel1(info.getAristocracyLevel())) {
            contentLayout.animateColor(Color.TRANSPARENT, false);
            contentLayout.setBgColor(ResourceUtils.getColor(R.color.transparent));
            contentLayout.setBackgroundResource(R.drawable.bg_bubble_room_aristocracy);
            tiaraView.setVisibility(View.VISIBLE);
        } else {
            // Corner radii in dp are converted to px: one 3 dp corner and three 18 dp corners.
            int[] radii = {
                    ResourceUtils.dpToPx(context, 3f),
                    ResourceUtils.dpToPx(context, 18f),
                    ResourceUtils.dpToPx(context, 18f),
                    ResourceUtils.dpToPx(context, 18f),
            };
            contentLayout.animateGradient(radii, false);
            contentLayout.setBgColor(ResourceUtils.getColor(R.color.black_transparent_30));
            // The background drawable is cleared so a recycled row that last showed a level 1+
            // message does not keep the aristocracy bubble.
            contentLayout.setBackground(null);
            tiaraView.setVisibility(View.GONE);
        }

        if (info==null){
            return;
        }

        // The avatar and its profile click are set up only when an avatar URL is present.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            avatarView.setVisibility(View.VISIBLE);
            GlideHelper.loadWithDiskCache(itemView.getContext(), avatarView, info.getAvatar(), R.drawable.ic_chat_room_user_avatar);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A uid of 0 or below never opens a profile.
                    if (info.getUid() > 0 && context != null) {
                        final Intent intent = new Intent("com.melnotia.maimai.UserZoneActivity");
                        intent.putExtra("USER_ZONE_UID", info.getUid());
                        // NEW_TASK lets the start succeed even when the view's context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            avatarView.setVisibility(View.GONE);
        }


        levelView.setBadges(info.getAristocracyLevel(), info.getAristocracyIcon(), info.getFromRichLevel(), info.getFromCharmLevel());
        String user = info.getFromUser();
        // A missing sender still gives ":" as the nickname.
        if (StringUtils.isEmpty(user)) {
            user = "";
        }
        String nick = user + ":";
        nickView.setText(nick);
        // A resource id of 0 or below shows a transparent drawable, and in that branch the role
        // tag is not updated.
        if(info.getImgShowResId()<=0){
            imageView.setImageDrawable(ContextCompat.getDrawable(AppContext.get(), R.color.transparent));
        }else{
            imageView.setImageDrawable(ContextCompat.getDrawable(AppContext.get(), info.getImgShowResId()));
            int permission = 0;
            // The same rule as the broadcast row applies: a missing room, map or user entry counts
            // as 0. Values 1 and 3 show the admin tag, 2 and 4 the receptionist tag.
            if (AppState.currentRoom != null && AppState.currentRoom.mPermissions != null && AppState.currentRoom.mPermissions.get(info.getUid()) != null) {
                permission = AppState.currentRoom.mPermissions.get(info.getUid());
            }

            if (permission == 1 || permission == 3) {
                int[] permissionBg = {Color.parseColor(""), Color.parseColor("")};
                permissionView.setBgGradientColor(permissionBg);
                permissionView.setText(BaseApplication.getStringRes(R.string.room_tag_admin));
                permissionView.setVisibility(View.VISIBLE);
            } else if (permission == 2 || permission == 4) {
                int[] permissionBg = {Color.parseColor(""), Color.parseColor("")};
                permissionView.setBgGradientColor(permissionBg);
                permissionView.setText(BaseApplication.getStringRes(R.string.room_tag_receptionist));
                permissionView.setVisibility(View.VISIBLE);
            } else {
                permissionView.setVisibility(View.GONE);
            }
        }
    }

}
