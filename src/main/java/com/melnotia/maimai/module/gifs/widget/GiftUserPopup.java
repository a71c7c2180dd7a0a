/*
 * Shows a drop-down list of the room's seated users, including the owner, where each row shows an
 * avatar, a nickname and a position label. Tapping a row passes that RoomSeatUserInfo to
 * SeatUserListener.onSeatUserInfo, and the gift_user_all view passes the whole current list to
 * onSeatUsers. The adapter starts empty and gets a new list from
 * RoomUtils.getSeatUserListWithOwner on every show, which also recomputes the height.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.SeatUserListener;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftUserPopup extends PopupWindow {

    private ListView userListView;
    private GiftUserAdapter adapter;
    private LinearLayout allButton;
    /**
     * Shared with the adapter so that both row taps and the gift_user_all view report to the same
     * caller.
     */
    private SeatUserListener listener;

    public GiftUserPopup(final Context context, final SeatUserListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.gift_user_pop, null);
        userListView = (ListView) contentView.findViewById(R.id.gift_user_list);
        allButton = (LinearLayout) contentView.findViewById(R.id.gift_user_all);
        // Starts with an empty list; rows appear only after show supplies the seated users.
        adapter = new GiftUserAdapter(context, new ArrayList<RoomSeatUserInfo>());
        userListView.setAdapter(adapter);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the list set by the most recent show, or an empty list if the popup was
                // never shown.
                listener.onSeatUsers(adapter.getUsers());
            }
        });
        setContentView(contentView);
        setWidth(ResourceUtils.dpToPx(context, 189.0F));
        // Example: the owner plus 3 seated users gives 4 × 36dp + 44dp = 188dp, converted to
        // pixels.
        setHeight(ResourceUtils.dpToPx(context, 36.0F) * RoomUtils.getSeatUserListWithOwner().size() + ResourceUtils.dpToPx(context, 44.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View v, View root) {
        // Returns early when the popup is already showing, or when root is null; root is used only
        // for this check.
        if (isShowing()) {
            return;
        }
        if (root == null) {
            return;
        }
        // The seat list is fetched twice, once for the rows and once for the height, so the two
        // counts agree only if the seats do not change in between.
        adapter.setUsers(RoomUtils.getSeatUserListWithOwner());
        setHeight(ResourceUtils.dpToPx(v.getContext(), 36.0F) * RoomUtils.getSeatUserListWithOwner().size() + ResourceUtils.dpToPx(v.getContext(), 44.0F));
        PopupWindowCompat.showAsDropDown(GiftUserPopup.this, v, 0, 0, Gravity.START | Gravity.TOP);
    }

    private class GiftUserAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * One holder field is reused by every getView call and is reassigned before each row is
         * bound.
         */
        private UserViewHolder holder;
        private List<RoomSeatUserInfo> users;

        public GiftUserAdapter(Context context, List<RoomSeatUserInfo> users) {
            this.users = users;
            this.inflater = LayoutInflater.from(context);
        }

        public void setUsers(List<RoomSeatUserInfo> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a holder stored in their tag, so recycled rows skip the findViewById
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gift_user_item, null);
                holder = new UserViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.gift_user_img);
                holder.name = (TextView) convertView.findViewById(R.id.gift_user_name);
                holder.position = (TextView) convertView.findViewById(R.id.gift_user_pos);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }

            final RoomSeatUserInfo user = users.get(position);
            // When the user or its info is null, the row's content is not updated and a recycled
            // row keeps whatever it showed before.
            if (user != null && user.getInfo() != null) {
                GlideHelper.loadWithDiskCache(Utils.getApp(), holder.avatar, user.getInfo().sAvatar, R.drawable.ic_rank_default);
                holder.name.setText(user.getInfo().sNickName);
                // A position of -1 marks the owner, which gets the owner label instead of the seat
                // label.
                if (user.getUserPos() == -1) {
                    holder.position.setText(ResourceUtils.getString(R.string.room_owner));
                } else {
                    holder.position.setText(ResourceUtils.getString(R.string.gift_user_pos, new Object[]{}));
                }
            }
            // The listener is set on every bind, so a recycled row always reports the user now at
            // this position, which may be null.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSeatUserInfo(user);
                }
            });
            return convertView;
        }

        public List<RoomSeatUserInfo> getUsers() {
            return users;
        }
    }

    /**
     * Caches the three child views of a row, so a recycled row can be rebound without searching
     * again.
     */
    public class UserViewHolder{
        public ImageView avatar;
        public TextView name;
        public TextView position;
    }
}
