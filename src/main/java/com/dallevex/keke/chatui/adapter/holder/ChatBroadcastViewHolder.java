/*
 * Shows a broadcast row: the sender's badges and nickname, the message text before its first link,
 * and a role tag read from the current room's permission map. Tapping the row container passes the
 * full content, first run through DeepLinkUtils.normalizeScheme, to the adapter's listener as a
 * link click.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.keke.chatui.adapter.ChatAdapter;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.DeepLinkUtils;

import tv.master.module.im.R;

/**
 * @description 广播item
 */
public class ChatBroadcastViewHolder extends ChatBaseViewHolder {
    private TextView contentView;
    private TextView nickView;
    private LinearLayout container;
    private ChatAdapter.ChatItemListener listener;
    private PowerTextView permissionView;
    private UserLevelView levelView;

    public ChatBroadcastViewHolder(ViewGroup parent, ChatAdapter.ChatItemListener listener) {
        super(parent, R.layout.item_chat_broadcast);
        // The click handler calls this listener directly, so the adapter needs a listener set
        // before this holder is built.
        this.listener = listener;

    }

    @Override
    public void bind(final MessageInfo info) {

        // Views are looked up again on every bind rather than once in the constructor.
        container = (LinearLayout) getView(R.id.chat_item_container);
        contentView = (TextView) getView(R.id.chat_item_content);
        nickView = (TextView) getView(R.id.chat_item_content_nick);
        permissionView = (PowerTextView) getView(R.id.chat_item_permission);
        levelView = (UserLevelView) getView(R.id.chat_item_level);
        // Badges, nickname, text and the click handler are set only when content is present; the
        // role tag below is set in every case.
        if (info.getContent() != null) {
            levelView.setBadges(info.getAristocracyLevel(), info.getAristocracyIcon(), info.getRichLevel(), 0);
            nickView.setText(info.getNick() + ":");
            String url;
            String content = info.getContent();
            // Only the text before the first occurrence of "http" is shown. Example: for content
            // "see http part" the row shows "see ", and content that starts with "http" shows an
            // empty string.
            url = content.split("http")[0];
            contentView.setText(url);

            // The listener receives contentView instead of the tapped container, together with the
            // adapter position at the time of the click.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //v  被点击的view
                    listener.onLinkClick(contentView, getAdapterPosition(), DeepLinkUtils.normalizeScheme(info.getContent()));
                }
            });
        }
        // Roles come from the current room's per-user map; if there is no room, no map, or no
        // entry for the user, the value stays 0 and the tag is hidden.
        int permission = 0;
        if (AppState.currentRoom != null && AppState.currentRoom.mPermissions != null && AppState.currentRoom.mPermissions.get(info.getUid()) != null) {
            permission = AppState.currentRoom.mPermissions.get(info.getUid());
        }

        // Values 1 and 3 show the admin tag, 2 and 4 show the receptionist tag, and any other
        // value hides it.
        if (permission == 1 || permission == 3) {
            permissionView.setBackgroundStartColor(Color.parseColor(""));
            permissionView.setBackgroundEndColor(Color.parseColor(""));
            permissionView.setText(R.string.room_tag_admin);
            permissionView.setVisibility(View.VISIBLE);
        } else if (permission == 2 || permission == 4) {
            permissionView.setBackgroundStartColor(Color.parseColor(""));
            permissionView.setBackgroundEndColor(Color.parseColor(""));
            permissionView.setText(R.string.room_tag_receptionist);
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

}
