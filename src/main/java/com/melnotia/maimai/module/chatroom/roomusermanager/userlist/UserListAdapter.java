/*
 * Backs the user list: keeps a list of RoomUsrListElem, inflates one row per element, and labels
 * each row with the "added" string when the user already holds the role matching category and
 * section, otherwise "add". Role state is read from UserManagerModule.currentRoom each time a row
 * binds, so notifyDataSetChanged alone updates the labels.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.userlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.ui.CircleImageView;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

	/**
	 * Null until the first addUsers; getCount and getItem treat null as an empty list.
	 */
	private List<RoomUsrListElem> users;
	private int category = 0;
	private int section = 0;

	public UserListAdapter() {

	}

	public void setSection(int s) {
		this.section = s;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public RoomUsrListElem getItem(int position) {
		// Positions at or past the end give null, which handleItemClick checks for.
		return users != null && position < users.size() ? users.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in its tag, so inflation and view lookup
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_usermanager_userlist_item, null);
			UserListAdapter.ViewHolder holder = new UserListAdapter.ViewHolder(
					convertView);
			convertView.setTag(holder);
		}
		UserListAdapter.ViewHolder viewHolder = (UserListAdapter.ViewHolder) convertView
				.getTag();
		viewHolder.bind(users.get(position), category, section);
		return convertView;
	}

	/**
	 * With isRefresh true the list is cleared first: 5 rows refreshed with 3 leaves 3, while
	 * appending the same 3 would give 8.
	 */
	public void addUsers(List<RoomUsrListElem> datas, boolean isRefresh) {
		if (users == null) {
			users = new ArrayList<>();
		}
		if (isRefresh) {
			users.clear();
		}
		users.addAll(datas);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private CircleImageView avatar;
		private TextView nickname;
		private TextView status;

		public ViewHolder(View view) {
			avatar = (CircleImageView) view
					.findViewById(R.id.chat_room_list_users_avatar);
			nickname = (TextView) view
					.findViewById(R.id.chat_room_list_users_tv);
			status = (TextView) view
					.findViewById(R.id.chat_room_list_users_stats);
		}

		/**
		 * Role check per row: category 0 uses isModerator in section 0 and isManager in section 1;
		 * category 1 uses isDj and isPlayer.
		 */
		public void bind(RoomUsrListElem elem, int category, int section) {
			// An empty avatar URL shows the placeholder directly; otherwise Glide shows it as the
			// placeholder while loading.
			if (TextUtils.isEmpty(elem.tInfo.sAvatar)) {
				avatar.setImageResource(R.drawable.icon_personal_unlogin);
			} else {
				GlideHelper.loadWithDiskCache(Utils.getApp(), avatar,
						elem.tInfo.sAvatar, R.drawable.icon_personal_unlogin);
			}
			nickname.setText(elem.tInfo.sNickName);
			// Starts as "add" and stays so for any other section or category value.
			String stat = BaseApplication.getStringRes(R.string.add);
			if (section == 0) {
				if (category == 0
						&& RoomUtils.isModerator(UserManagerModule.currentRoom,
								elem.tInfo.lUid)) {
					stat = BaseApplication.getStringRes(R.string.added);
				} else if (category == 1
						&& RoomUtils.isDj(UserManagerModule.currentRoom,
								elem.tInfo.lUid)) {
					stat = BaseApplication.getStringRes(R.string.added);
				}
			} else if (section == 1) {
				if (category == 0
						&& RoomUtils.isManager(UserManagerModule.currentRoom,
								elem.tInfo.lUid)) {
					stat = BaseApplication.getStringRes(R.string.added);
				} else if (category == 1
						&& RoomUtils.isPlayer(UserManagerModule.currentRoom,
								elem.tInfo.lUid)) {
					stat = BaseApplication.getStringRes(R.string.added);
				}
			}
			status.setText(stat);
		}
	}
}
