/*
 * Fills one reused chat row with a message's avatar, nickname, level badges, a permission tag and
 * a styled content bubble. bind first resets every view state that a later branch may change: nick
 * color, bubble fill and background, text color and tiara visibility. It then takes one of three
 * paths: system or share messages (uid 0 or content equal to the share title), room-entry messages
 * whose content contains the room URL prefix, and ordinary messages, which can get the aristocracy
 * bubble. Taps, long presses and link taps go to the listener given at construction, together with
 * the row's current adapter position. The permission tag comes from the uid's entry in the room
 * permission map in the global AppState.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.dallevex.keke.chatui.adapter.ChatAdapter;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.RoundedBackgroundSpan;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.StringUtils;

import tv.master.module.im.R;

public class ChatSimpleViewHolder extends ChatBaseViewHolder {

    private ImageView avatarView;
    private PowerTextView contentView;
    /**
     * Gets item clicks, long clicks and link clicks. The handlers call it without a null check, so
     * it must be non-null before the first tap.
     */
    private ChatAdapter.ChatItemListener listener;
    private PowerTextView permissionView;
    private TextView nickView;
    private UserLevelView levelView;
    private View tiaraView;
    /**
     * Read from the nick view on the first bind, before any branch changes it, so that later binds
     * can put back the layout's own colors.
     */
    private ColorStateList nickDefaultColors;

    public ChatSimpleViewHolder(ViewGroup root, ChatAdapter.ChatItemListener listener) {
        super(root, R.layout.item_chat_simple);
        this.listener = listener;
    }

    @Override
    public void bind(final MessageInfo message) {
        // Views are fetched again on every bind and kept in fields so that the click handlers
        // created below can reach them.
        avatarView = getView(R.id.iv_chatroom_item_chat_avatar);
        contentView = getView(R.id.chat_item_content_text);
        nickView = getView(R.id.chat_item_content_nick);
        if (nickDefaultColors == null) {
            nickDefaultColors = nickView.getTextColors();
        }
        // Restores the default nick color on every bind. Without it, a reused row that last showed
        // a room-entry message would keep the faded nick color.
        nickView.setTextColor(nickDefaultColors);
        permissionView = getView(R.id.chat_item_permission);
        levelView = getView(R.id.chat_item_level);
        tiaraView = getView(R.id.iv_chatroom_item_chat_tiara);
        // Returning true consumes the long press, so no normal click fires when the finger lifts.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, getAdapterPosition());
                return true;
            }
        });
        if (contentView != null) {
            // Resets the bubble to its default look: translucent black fill, no background
            // drawable and white text. The aristocracy branch below replaces all three, and a
            // reused row would otherwise keep them.
            contentView.animateGradient(new int[] { ResourceUtils.dpToPx(context, 3), ResourceUtils.dpToPx(context, 18), ResourceUtils.dpToPx(context, 18), ResourceUtils.dpToPx(context, 18) },
                                        false);
            contentView.setBgColor(ResourceUtils.getColor(R.color.black_transparent_30));
            contentView.setBackgroundDrawable(null);
            contentView.setTextColor(ResourceUtils.getColor(R.color.white));
        }
        if (tiaraView != null) {
            // Hidden by default; only the aristocracy branch shows the tiara again.
            tiaraView.setVisibility(View.GONE);
        }
        // Stops after the resets when there is no content, because every later step reads
        // getContent().
        if (message.getContent() == null) {
            return;
        }

        //设置头像,如果有的话
        if (!TextUtils.isEmpty(message.getAvatar())) {
            avatarView.setVisibility(View.VISIBLE);
            GlideHelper.loadWithDiskCache(itemView.getContext(), avatarView, message.getAvatar(), R.drawable.ic_chat_room_user_avatar);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positive uids open the profile screen. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work even when context is not an Activity.
                    if (message.getUid() > 0) {
                        if (context != null) {
                            Intent intent = new Intent("com.melnotia.maimai.UserZoneActivity");
                            intent.putExtra("USER_ZONE_UID", message.getUid());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // Hidden whenever the avatar string is null or empty, because TextUtils.isEmpty covers
            // both.
            avatarView.setVisibility(View.GONE);
        }

        // System path. For example, uid 0 with nick "Bot" shows "Bot" with no trailing colon. A
        // user with uid 42 who posts exactly the share title instead gets the localized system
        // label plus ":".
        if (message.getUid() == 0 || message.getContent().equals(DeepLinkUtils.shareTitle)) {
            String senderTemp = BaseApplication.getStringRes(R.string.home_system_msg) + ":";
            String sender = senderTemp;
            if (message.getUid() == 0 && !StringUtils.isEmpty(message.getNick())) {
                sender = message.getNick();
            }
            nickView.setText(sender);
            levelView.setVisibility(View.GONE);
            Drawable drawableNoble = Utils.getApp().getResources().getDrawable(R.drawable.ic_chat_barrage_sys);
            // Sizes the system icon to 10×12 dp before it is placed at the start of the nick.
            drawableNoble.setBounds(0, 0, ResourceUtils.dpToPx(context, 10), ResourceUtils.dpToPx(context, 12));
            RtlUtils.setCompoundDrawablesRtlAware(nickView, drawableNoble, null, null, null);
            if (message.getContent().equals(DeepLinkUtils.shareTitle)) {
                String text = message.getContent() + BaseApplication.getStringRes(R.string.invite_friends);
                SpannableString spannableString = EmojiParser.emojiSpannable16(text);
                RoundedBackgroundSpan span = new RoundedBackgroundSpan(Color.parseColor("#953fff"), Color.WHITE, 6);
                // Puts a rounded background on the last four characters of content plus invite
                // text. For a 20-character text, the span covers indices 16 to 20.
                spannableString.setSpan(span, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                contentView.setText(message.getContent());
            }
        } else {
            //进入房间消息
            if (message.getContent().contains(DeepLinkUtils.roomUrlPrefix)) {
                nickView.setText(message.getNick() + ":");
                levelView.setVisibility(View.VISIBLE);

                // Room-entry rows take the aristocracy level and icon from the "to" fields, but
                // keep the plain rich and charm levels.
                levelView.setBadges(message.getToAristocracyLevel(), message.getToAristocracyIcon(), message.getRichLevel(), message.getCharmLevel());
                String text = BaseApplication.formatString(R.string.who_enter_the_room, message.getContent().split("http")[0]);

                SpannableString spannableString = EmojiParser.emojiSpannable16(text);
                // The last four characters become a tappable link. A tap sends the whole
                // normalized content, URL included, to onLinkClick.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onLinkClick(contentView,
                                             getAdapterPosition(),
                                             DeepLinkUtils.normalizeScheme(message.getContent()));
                    }
                }, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                RoundedBackgroundSpan span = new RoundedBackgroundSpan(Color.parseColor("#953fff"), Color.WHITE, 6);
                spannableString.setSpan(span, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan above receive taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // Fades the nick for entry notices. The reset at the top of bind undoes this on
                // the next bind.
                nickView.setTextColor(Utils.getApp().getResources().getColor(R.color.white_transparent_40));
                // Clears any system icon that a previous bind left on this reused nick view; the
                // ordinary path below does the same.
                nickView.setCompoundDrawables(null, null, null, null);
            } else {
                nickView.setText(message.getNick() + ":");
                levelView.setVisibility(View.VISIBLE);
                // Ordinary messages show the sender's own aristocracy level and icon.
                levelView.setBadges(message.getAristocracyLevel(), message.getAristocracyIcon(), message.getRichLevel(), message.getCharmLevel());

                String text = message.getContent();
                SpannableString spannableString = EmojiParser.emojiSpannable16(text);
                if (!TextUtils.isEmpty(message.getImageUrl())) {
                    //添加下划线
                    spannableString.setSpan(new UnderlineSpan(), text.length() - 13, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                contentView.setText(spannableString);
                nickView.setCompoundDrawables(null, null, null, null);
                // For aristocracy level 1 and up, swaps the default bubble for a transparent fill,
                // the aristocracy bubble drawable and a fixed text color, and shows the tiara.
                if (LevelUtils.isAtLeastLevel1(message.getAristocracyLevel())) {
                    contentView.animateColor(0, false);
                    contentView.setBgColor(ResourceUtils.getColor(R.color.transparent));
                    contentView.setBackgroundResource(R.drawable.bg_bubble_room_aristocracy);
                    contentView.setTextColor(Color.parseColor("#FFA435"));
                    if (tiaraView != null) {
                        tiaraView.setVisibility(View.VISIBLE);
                    }
                }

            }

        }
        contentView.setVisibility(View.VISIBLE);

        // Only null is tested here, unlike the isEmpty check used for the underline, so an empty
        // image URL still sends taps to onItemClick.
        if (message.getImageUrl() != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(contentView, getAdapterPosition());
                }
            });
        } else {
            // Text-only messages pass their raw content to onLinkClick on tap.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLinkClick(contentView, getAdapterPosition(), message.getContent());
                }
            });
        }

        //根据uid从当前房间的权限表中取身份,并设置对应标签
        int permission = 0;
        // Permission stays 0 (tag hidden) unless the room, its map and this uid's entry all exist.
        if (AppState.currentRoom != null && AppState.currentRoom.mPermissions != null && AppState.currentRoom.mPermissions.get(message.getUid()) != null) {
            permission = AppState.currentRoom.mPermissions.get(message.getUid());
        }
        // Values 1 and 3 show the admin label with one gradient, and 2 and 4 show the receptionist
        // label with another. Every case sets visibility, so a reused row never keeps an old tag.
        switch (permission) {
            case 1:
            case 3:
                permissionView.setBackgroundStartColor(Color.parseColor("#05DEFF"));
                permissionView.setBackgroundEndColor(Color.parseColor("#05C5FF"));
                permissionView.setText(R.string.room_tag_admin);
                permissionView.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                permissionView.setBackgroundStartColor(Color.parseColor("#FDCB2E"));
                permissionView.setBackgroundEndColor(Color.parseColor("#FF8F77"));
                permissionView.setText(R.string.room_tag_receptionist);
                permissionView.setVisibility(View.VISIBLE);
                break;
            default:
                permissionView.setVisibility(View.GONE);
        }
    }

}
