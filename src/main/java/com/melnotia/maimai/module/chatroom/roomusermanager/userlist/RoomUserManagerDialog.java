/*
 * Shows a dialog listing a room's users for one category and one section, where tapping a user
 * sends one of four RoomUserSlots messages for that user over the event bus. createView builds the
 * list and pull-to-refresh and posts a RoomUserSlots.PagedPosition request. The RoomUsersResult
 * subscriber fills the adapter, and the other result subscribers only re-bind rows. A row tap
 * passes a rapid-click filter, then a capacity check against UserManagerModule.currentRoom, then a
 * role method that may ask for confirmation before sending. The subscribers can only receive
 * events between onCreateView and onDestroyView.
 */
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
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.RoomUserSlots;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerResults;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ClickThrottle;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements EventMessenger by routing sendMessage to EventBusHelper and bind/unbind to its
 * register/unregister.
 */
public class RoomUserManagerDialog extends com.mylhyl.circledialog.BaseCircleDialog implements EventMessenger {

	/**
	 * Values for category; createView hands category to the adapter, which compares it against the
	 * same 0 and 1 when labelling rows.
	 */
	public static final int CATEGORY_ADMIN = 0;
	public static final int CATEGORY_RECEPTIONIST = 1;
	private long roomId;
	private int category = CATEGORY_ADMIN;// 管理员 or 接待员
	/**
	 * Only 0 is tested: handleItemClick treats every other value as the second section, while the
	 * adapter labels rows only for 0 and 1.
	 */
	private int section = 0;// 主or副
	private ListView listView;
	private SmartRefreshLayout refreshLayout;
	private UserListAdapter adapter;
	private View rootView;
	private View emptyView;
	/**
	 * The refresh listener reaches initData through this reference and skips the reload once it
	 * has been cleared.
	 */
	private WeakReference<RoomUserManagerDialog> weakSelf = new WeakReference<>(
			this);

	/**
	 * 默认在中间
	 */
	public static RoomUserManagerDialog newInstance(long roomId, int category,
			int section) {

		// category and section are stored before any view exists; createView copies them into the
		// adapter when it builds it.
		RoomUserManagerDialog dialog = new RoomUserManagerDialog();
		dialog.setRoomId(roomId);
		dialog.setCanceledBack(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setGravity(Gravity.CENTER);
		dialog.setRadius(0);
		dialog.setCategory(category);
		dialog.setSection(section);
		return dialog;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	/**
	 * Builds the list and refresh layout and fires the first load; rows stay empty until
	 * onGetUsesSuccess receives a result.
	 */
	@Override
	public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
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
		// Only pull-down refresh is enabled; each pull repeats initData, and the spinner is
		// stopped in onGetUsesSuccess.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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
		// Only posts the request; the rows are filled later by onGetUsesSuccess, which replaces
		// the list rather than appending to it.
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
		// Registration happens after super.onCreateView returns, so result events posted before
		// that point reach no subscriber here.
		bind();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters so no result handler runs against views that no longer exist.
		unbind();
	}

	/**
	 * Sends RangePair for the user. If RoomUtils.isModerator holds for them in currentRoom, a
	 * confirmation dialog comes first and the message goes out only from its positive button.
	 * Returns silently if the element, its tInfo or currentRoom is null; with no activity
	 * attached, it sends without asking.
	 */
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
		if (RoomUtils.isModerator(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setText(ResourceUtils.getString(R.string.room_main_admin_to_sub_admin,
							new Object[]{}))
					.setPositive(ResourceUtils.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.RangePair(
											roomId, uid));
								}
							}).configNegative(DialogStyles.buttonGray)
					.configPositive(DialogStyles.buttonBlue)
					.setNegative(ResourceUtils.getString(R.string.cancel),
							(View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.RangePair(roomId, uid));
		}
	}

	/**
	 * Same flow as demoteToSubAdmin, but sends SpanPair and asks first when RoomUtils.isManager
	 * holds for the user.
	 */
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
		if (RoomUtils.isManager(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setText(ResourceUtils.getString(R.string.room_sub_admin_to_main_admin,
							new Object[]{}))
					.setPositive(getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.SpanPair(
											roomId, uid));
								}
							}).configNegative(DialogStyles.buttonGray)
					.configPositive(DialogStyles.buttonBlue)
					.setNegative(getString(R.string.cancel),
							(View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.SpanPair(roomId, uid));
		}
	}

	/**
	 * Same flow, sending CountPair and asking first when RoomUtils.isDj holds for the user.
	 */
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
		if (RoomUtils.isDj(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setText(ResourceUtils
							.getString(R.string.room_main_receptionist_to_sub_receptionist,
									new Object[]{}))
					.setPositive(ResourceUtils
									.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.CountPair(
											roomId, uid));
								}
							}).configNegative(DialogStyles.buttonGray)
					.configPositive(DialogStyles.buttonBlue)
					.setNegative(ResourceUtils
							.getString(R.string.cancel), (View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.CountPair(roomId, uid));
		}
	}

	/**
	 * Same flow, sending WindowPair and asking first when RoomUtils.isPlayer holds for the user.
	 */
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
		if (RoomUtils.isPlayer(room, uid)
				&& activity != null) {
			DialogStyles
					.confirmTextDialog(activity)
					.setText(ResourceUtils
							.getString(R.string.room_sub_receptionist_to_main_receptionist,
									new Object[]{}))
					.setPositive(ResourceUtils
									.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendMessage(new RoomUserSlots.WindowPair(
											roomId, uid));
								}
							}).configNegative(DialogStyles.buttonGray)
					.configPositive(DialogStyles.buttonBlue)
					.setNegative(ResourceUtils
							.getString(R.string.cancel), (View.OnClickListener) null).show();
		} else {
			sendMessage(new RoomUserSlots.WindowPair(roomId, uid));
		}
	}

	private void handleItemClick(int position) {
		// Taps that come too quickly after the previous one are dropped before any check or
		// message.
		if (ClickThrottle.isRapidClick())
			return;
			//管理员栏
		if (category == CATEGORY_ADMIN) {
			if (section == 0) {
				// The limit is checked before the tapped row is read. For example, with 3
				// moderators and a maximum of 3, every tap in this section shows the toast, even
				// on a row already labelled added.
				int admins = RoomUtils.getModeratorCount(UserManagerModule.currentRoom);
				if (admins >= RoomUtils.getModeratorMaxNum(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.manage_people_limit);
					return;
				}
				// getItem returns null for a position past the list's end, so a stale position is
				// dropped here.
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				promoteToMainAdmin(elem);
			} else {
				// The other section compares the manager count with its own maximum and shows a
				// different message resource than section 0.
				int subAdmins = RoomUtils.getManagerCount(UserManagerModule.currentRoom);
				if (subAdmins >= RoomUtils.getManagerMaxNum(UserManagerModule.currentRoom)) {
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
				// Receptionist category mirrors the admin one, using the DJ count and maximum for
				// section 0.
				int mainReceptionists = RoomUtils.getDjCount(UserManagerModule.currentRoom);
				if (mainReceptionists >= RoomUtils.getDjMaxNum(UserManagerModule.currentRoom)) {
					ToastUtils.show(R.string.number_limit);
					return;
				}
				RoomUsrListElem elem = adapter.getItem(position);
				if (elem == null || elem.tInfo == null)
					return;
				promoteToMainReceptionist(elem);
			} else {
				// The other receptionist section compares the player count with getPlayMaxNum.
				int subReceptionists = RoomUtils.getPlayerCount(UserManagerModule.currentRoom);
				if (subReceptionists >= RoomUtils.getPlayMaxNum(UserManagerModule.currentRoom)) {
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

	/**
	 * Only stores the field; the adapter receives category once, in createView.
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Forwards to the adapter once createView has built it, without redrawing rows; before that,
	 * createView copies the field.
	 */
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

	/**
	 * Does nothing before createView; afterwards it re-binds rows, which re-read role state from
	 * UserManagerModule.currentRoom.
	 */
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

		// Only a successful result with a non-null list replaces the rows; otherwise the current
		// rows stay.
		if (result.isSuccess()&&result.getUsers()!=null) {
			adapter.addUsers(result.getUsers(), true);
		}
		// The empty view follows the row count after either case, so a failed first load shows it.
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (refreshLayout != null) {
			// Runs on success and failure alike, so the spinner always stops once a result
			// arrives.
			refreshLayout.finishRefresh();
		}
	}

	/**
	 * This and the seven subscribers below ignore the result's content and only re-bind rows.
	 */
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
