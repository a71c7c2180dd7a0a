/*
 * Shows a drop-down list of the room's seat users, owner included, so a caller can pick one. The
 * constructor inflates the list and sizes the window 189dp wide and 36dp tall per user. show
 * reloads the list from RoomUtils and recomputes the height each time before dropping below the
 * anchor. Tapping a row reports that user to the SeatUserListener given at construction; the popup
 * never dismisses itself, so the listener is expected to do it, as HeadWearDialog does.
 */
package com.melnotia.maimai.module.chatroom.headwear;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.SeatUserListener;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadWearPopup extends PopupWindow {
    private ListView userListView;
    private SeatUserListener selectListener;
    private UserListAdapter userAdapter;

    public HeadWearPopup(Context context, SeatUserListener listener) {
        super(context);
        selectListener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.pop_head_wear, null);
        userListView = (ListView) rootView.findViewById(R.id.headware_user_list);
        userAdapter = new UserListAdapter(context, new ArrayList<RoomSeatUserInfo>());
        userListView.setAdapter(userAdapter);

        setContentView(rootView);
        setWidth(ResourceUtils.dpToPx(context, 189.0F));
        // The height grows with the user count, e.g. 4 users give the pixel value of 36dp times 4.
        setHeight(ResourceUtils.dpToPx(context, 36.0F) * RoomUtils.getSeatUserListWithOwner().size());
        // Being focusable and outside-touchable lets a tap outside the popup, or the back key,
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View anchor) {
        // A second show while the popup is open is ignored, so the list is not reset under the
        // user.
        if (isShowing()) {
            return;
        }

        // Refreshes the rows and the height before showing, since seats may have changed since
        // construction.
        userAdapter.setUsers(RoomUtils.getSeatUserListWithOwner());
        setHeight(ResourceUtils.dpToPx(anchor.getContext(), 36.0F) * RoomUtils.getSeatUserListWithOwner().size());
        // Drops below the anchor, aligned to its start edge with no offset.
        PopupWindowCompat.showAsDropDown(this, anchor, 0, 0, Gravity.TOP | Gravity.START);

    }

    public class UserViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView posView;
    }

    /**
     * Adapter over the seat users; setUsers swaps the whole list and redraws it.
     */
    private class UserListAdapter extends BaseAdapter {

        private List<RoomSeatUserInfo> users;
        private LayoutInflater inflater;
        /**
         * Scratch reference reused on each getView call; each row's own holder is kept in its view
         * tag.
         */
        private UserViewHolder holder;

        public UserListAdapter(Context context, List<RoomSeatUserInfo> lst) {
            users = lst;
            inflater = LayoutInflater.from(context);
        }

        public void setUsers(List<RoomSeatUserInfo> lst) {
            users = lst;
            notifyDataSetChanged();
        }

        public List<RoomSeatUserInfo> getUsers() {
            return users;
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
            // A row is inflated and its holder built only when there is no recycled view; recycled
            // rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gift_user_item, null);
                holder = new UserViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.gift_user_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.gift_user_name);
                holder.posView = (TextView) convertView.findViewById(R.id.gift_user_pos);

                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            final RoomSeatUserInfo user = users.get(position);
            if (user != null && user.getInfo() != null) {
                GlideHelper.loadWithPlaceholder(Utils.getApp(),
                        holder.avatarView, user.getInfo().sAvatar, R.drawable.ic_rank_default);
                holder.nameView.setText(user.getInfo().sNickName);
                // A position of -1 marks the owner row, which shows the room-owner text; any other
                // position gets the seat position string.
                if (user.getUserPos() == -1) {
                    holder.posView.setText(BaseApplication.getStringRes(R.string.room_man));
                } else {
                    holder.posView.setText(ResourceUtils.getString(R.string.gift_user_pos,   new Object[]{}));
                }
            }
            // The listener is set on every bind, so a recycled row reports the user now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectListener.onSeatUserInfo(user);
                }
            });
            return convertView;
        }
    }
}
