/*
 * Shows one admin row: the avatar, the nickname and a delete button whose visibility follows the
 * item's state. The adapter calls bind and then sets the delete button's click listener, so bind
 * itself wires no clicks.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.ui.CircleImageView;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class AdminHolder extends RecyclerView.ViewHolder {

    public CircleImageView avatar;
    public TextView deleteButton;
    public TextView nameView;
    public TextView stateView;

    public AdminHolder(View itemView) {
        super(itemView);

        avatar=(CircleImageView) itemView.findViewById(R.id.chat_room_list_users_avatar);
        nameView=(TextView)itemView.findViewById(R.id.chat_room_list_users_tv);
        stateView=(TextView)itemView.findViewById(R.id.chat_room_list_users_state);
        deleteButton=(TextView)itemView.findViewById(R.id.btn_del);
    }

    public void bind(UserItem item) {

        if (item==null){
            return;
        }

        // Rows without a UserInfo are left untouched and keep whatever a recycled view showed
        // before.
        if (item == null || item.getUserInfo() == null) {
            return;
        }
        UserInfo userInfo = item.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // An empty or null avatar URL shows the placeholder drawable directly. Otherwise
        // GlideHelper loads the URL with disk caching and passes the same drawable as its
        // placeholder.
        if (TextUtils.isEmpty(userInfo.sAvatar)) {
            avatar.setImageResource(R.drawable.icon_personal_unlogin);

        } else {
            GlideHelper.loadWithDiskCache(Utils.getApp(), avatar, userInfo.sAvatar, R.drawable.icon_personal_unlogin);

        }
        nameView.setText(userInfo.sNick);

        // State 0 hides the delete button and state 1 shows it. Any other value leaves the
        // visibility from the view's previous binding.
        if (item.getState() == 0) {
            deleteButton.setVisibility(View.GONE);

        } else if (item.getState() == 1) {
            deleteButton.setVisibility(View.VISIBLE);

        }


    }
}
