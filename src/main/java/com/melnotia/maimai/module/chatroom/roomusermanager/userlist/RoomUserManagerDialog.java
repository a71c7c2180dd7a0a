package com.melnotia.maimai.module.chatroom.roomusermanager.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mika.alo.R;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.common.res.ResourceUtils;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.RoomUserSlots;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerResults;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ClickGuard;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.c.d_2;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class RoomUserManagerDialog extends com.mylhyl.circledialog.b_2 implements EventMessenger {

	public static final int CATEGORY_ADMIN = 0;
	public static final int CATEGORY_RECEPTIONIST = 1;
	private long roomId;
	private int category = CATEGORY_ADMIN;// 管理员 or 接待员
	private int section = 0;// 主or副
	private ListView listView;
	private SmartRefreshLayout refreshLayout;
	private UserListAdapter adapter;
	private View rootView;
	private View emptyView;
	private WeakReference<RoomUserManagerDialog> weakSelf = new WeakReference<>(
			this);

	/**
	 * 默认在中间
	 */
	public static RoomUserManagerDialog newInstance(long roomId, int category,
			int section) {

		RoomUserManagerDialog dialog = new RoomUserManagerDialog();
		dialog.setRoomId(roomId);
		dialog.a(true);
		dialog.b(true);
		dialog.d(Gravity.CENTER);
		dialog.c(0);
		dialog.setCategory(category);
		dialog.setSection(section);
		return dialog;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	@Override
	public View a(Context context, LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.dialog_room_users_manager,
				container, false);
		adapter = new UserListAdapter();
		adapter.setSection(section);
		adapter.setCategory(category);
		listView = (ListView) rootView.findViewById(R.id.chat_room_user_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				handleItemClick(position);
			}
		});
		refreshLayout = (SmartRefreshLayout) rootView
				.findViewById(R.id.chat_room_user_list_ptr);
		refreshLayout.l(false);
		refreshLayout.h(true);
		refreshLayout.a(new d_2() {

			@Override
			public void a(@NonNull j refreshLayout) {
				if (weakSelf.get() != null) {
					weakSelf.get().initData();
				}
			}
		});
		emptyView = rootView.findViewById(R.id.layout_empty);
		initData();
		return rootView;
	}

	private void initData() {
		sendMessage(new RoomUserSlots.PagedPosition(roomId, category, section));
	}

	@Override
	public void bind() {
		EventBusHelper.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bind();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbind();
	}

	private void demoteToSubAdmin(RoomUsrListElem elem) {
		if (elem == null)
			return;
		RoomUserInfo user = elem.tInfo;
		if (user == null)
			return;
		RoomInfo room = UserManagerModule.currentRoom;
		if (room == null)
			return;
		long uid = user.lUid;
		FragmentActivity activity = getActivity();
		if (RoomUtils.isMainAdmin(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setMessage(ResourceUtils.formatString(R.string.room_main_admin_to_sub_admin,
							new Object[]{}))
					.setPositiveButton(ResourceUtils.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.RangePair(
											roomId, uid));
								}
							}).setNegativeStyle(DialogStyles.buttonGray)
					.setPositiveStyle(DialogStyles.buttonBlue)
					.setNegativeButton(ResourceUtils.getString(R.string.cancel),
							(View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.RangePair(roomId, uid));
		}
	}

	private void promoteToMainAdmin(RoomUsrListElem elem) {
		if (elem == null)
			return;
		RoomUserInfo user = elem.tInfo;
		if (user == null)
			return;
		RoomInfo room = UserManagerModule.currentRoom;
		if (room == null)
			return;
		final long uid = user.lUid;
		FragmentActivity activity = getActivity();
		if (RoomUtils.isSubAdmin(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setMessage(ResourceUtils.formatString(R.string.room_sub_admin_to_main_admin,
							new Object[]{}))
					.setPositiveButton(getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.SpanPair(
											roomId, uid));
								}
							}).setNegativeStyle(DialogStyles.buttonGray)
					.setPositiveStyle(DialogStyles.buttonBlue)
					.setNegativeButton(getString(R.string.cancel),
							(View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.SpanPair(roomId, uid));
		}
	}

	private void demoteToSubReceptionist(RoomUsrListElem elem) {
		if (elem == null)
			return;
		RoomUserInfo user = elem.tInfo;
		if (user == null)
			return;
		RoomInfo room = UserManagerModule.currentRoom;
		if (room == null)
			return;
		final long uid = user.lUid;
		FragmentActivity activity = getActivity();
		if (RoomUtils.isMainReceptionist(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setMessage(ResourceUtils
							.formatString(R.string.room_main_receptionist_to_sub_receptionist,
									new Object[]{}))
					.setPositiveButton(ResourceUtils
									.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.CountPair(
											roomId, uid));
								}
							}).setNegativeStyle(DialogStyles.buttonGray)
					.setPositiveStyle(DialogStyles.buttonBlue)
					.setNegativeButton(ResourceUtils
							.getString(R.string.cancel), (View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.CountPair(roomId, uid));
		}
	}

	private void promoteToMainReceptionist(RoomUsrListElem elem) {
		if (elem == null)
			return;
		RoomUserInfo user = elem.tInfo;
		if (user == null)
			return;
		RoomInfo room = UserManagerModule.currentRoom;
		if (room == null)
			return;
		final long uid = user.lUid;
		FragmentActivity activity = getActivity();
		if (RoomUtils.isSubReceptionist(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setMessage(ResourceUtils
							.formatString(R.string.room_sub_receptionist_to_main_receptionist,
									new Object[]{}))
					.setPositiveButton(ResourceUtils
									.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.WindowPair(
											roomId, uid));
								}
							}).setNegativeStyle(DialogStyles.buttonGray)
					.setPositiveStyle(DialogStyles.buttonBlue)
					.setNegativeButton(ResourceUtils
							.getString(R.string.cancel), (View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.WindowPair(roomId, uid));
		}
	}

	private void handleItemClick(int position) {
		if (ClickGuard.isFastClick(true))
			return;
			//管理员栏
		if (category == CATEGORY_ADMIN) {
			if (section == 0) {
				int admins = RoomUtils.getMainAdminCount(UserManagerModule.currentRoom);
				if (admins >= RoomUtils.getMainAdminLimit(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.manage_people_limit);
					return;
				}
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				promoteToMainAdmin(elem);
			} else {
				int subAdmins = RoomUtils.getSubAdminCount(UserManagerModule.currentRoom);
				if (subAdmins >= RoomUtils.getSubAdminLimit(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.number_limit);
					return;
				}
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				demoteToSubAdmin(elem);
			}
			//接待员栏
		} else if (category == CATEGORY_RECEPTIONIST) {
			if (section == 0) {
				int mainReceptionists = RoomUtils.getMainReceptionistCount(UserManagerModule.currentRoom);
				if (mainReceptionists >= RoomUtils.getMainReceptionistLimit(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.number_limit);
					return;
				}
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				promoteToMainReceptionist(elem);
			} else {
				int subReceptionists = RoomUtils.getSubReceptionistCount(UserManagerModule.currentRoom);
				if (subReceptionists >= RoomUtils.getSubReceptionistLimit(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.number_limit);
					return;
				}
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				demoteToSubReceptionist(elem);
			}
		}
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setSection(int section) {
		if (adapter != null)
			adapter.setSection(section);
		this.section = section;
	}

	public long getRoomId() {
		return roomId;
	}

	@Override
	public void sendMessage(Object message) {
		EventBusHelper.sendMessage(message);
	}

	@Override
	public void unbind() {
		EventBusHelper.unregister(this);
	}

	public void refreshAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onGetRoomInfo(UserManagerResults.RoomInfoResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onGetUsesSuccess(UserManagerResults.RoomUsersResult result) {
		if (result == null)
			return;

		if (result.isSuccess()&&result.getUsers()!=null) {
			adapter.addUsers(result.getUsers(), true);
		}
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (refreshLayout != null) {
			refreshLayout.h();
		}
	}

	@Subscribe
	public void onAddTopReceptionist(
			UserManagerResults.AddTopReceptionistResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onAddSubReceptionist(
			UserManagerResults.AddSubReceptionistResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onAddTopAdmin(UserManagerResults.AddTopAdminResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onAddSubAdmin(UserManagerResults.AddSubAdminResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onDelTopReception(
			UserManagerResults.DelTopReceptionResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onDelSubReception(
			UserManagerResults.DelSubReceptionistResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onDelTopAdmin(UserManagerResults.DelTopAdminResult result) {
		refreshAdapter();
	}

	@Subscribe
	public void onDelSubAdmin(UserManagerResults.DelSubAdminResult result) {
		refreshAdapter();
	}
}
