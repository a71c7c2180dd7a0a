/*
 * Shows the members of a chat room in a pull-to-refresh list, fetched from the room members
 * endpoint for the room set through setRoomId. A fetch goes from initData through UsersCallback
 * into onUsersLoaded, which filters the result in guest mode and passes it to setUsers, which
 * swaps the list the adapter reads. A row's kick request sends its result through KickCallback
 * into onKickResult, which removes the user locally, posts a kick notice and closes the dialog.
 * The GuestRoomUserListDialog subclass turns off management, so it shows no kick buttons or status
 * tags and a narrower list.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.callback.ResponseCallback;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.GetRoomUsersRsp;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.KickRoomUsrRsp;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomUserListDialog extends BaseCircleDialog {

    /**
     * Factory that applies the centered, cancellable, square-cornered setup; call setRoomId before
     * the dialog is shown, because the first fetch reads roomId.
     */
    public static RoomUserListDialog create() {
        RoomUserListDialog dlg = new RoomUserListDialog();
        dlg.setCanceledBack(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setGravity(Gravity.CENTER);
        dlg.setRadius(0);
        return dlg;
    }

    /**
     * Management depends only on the runtime type: any GuestRoomUserListDialog instance returns
     * false and every other instance returns true.
     */
    private boolean canManage() {
        return !(this instanceof GuestRoomUserListDialog);
    }

    ListView listView;
    SmartRefreshLayout refreshLayout;
    private TextView managerButton;
    private WeakReference<RoomUserListDialog> dialogRef = new WeakReference<>(this);
    private List<RoomUsrListElem> users = new ArrayList<>();
    UserListAdapter adapter = new UserListAdapter();
    private long roomId;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Views are looked up here, after the view exists, and then the first load starts; only
     * pull-down refresh is enabled, and it re-runs the same load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        listView = view.findViewById(R.id.chat_room_user_list);
        listView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.chat_room_user_list_ptr);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        managerButton = view.findViewById(R.id.text_chat_room_user_manager);
        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw if the host has already saved its state;
                // the room event is posted after the dialog is closed.
                dismissAllowingStateLoss();
                EventBusHelper.sendMessage(new ChatRoomResults.RoomEmptyTick());
            }
        });

        // Only the room owner, judged by the current session uid, sees the manager button.
        if (RoomUtils.isRoomOwner(UserSession.getUid2())) {
            managerButton.setVisibility(View.VISIBLE);
        } else {
            managerButton.setVisibility(View.GONE);
        }

        initData();
    }

    /**
     * Requests the member list for roomId as the logged-in user and sends both outcomes to
     * loadCallback, which holds the dialog only weakly.
     */
    private void initData() {

        MaiMaiAgent
                .roomMembers(UserIdHelper.getLoginUserId().lUid, roomId)
                .subscribe(new ResponseObserver<HttpResponse<GetRoomUsersRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        if (loadCallback != null) {
                            loadCallback.onError(e);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<GetRoomUsersRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/members %s", response);

                        // Repackages the HTTP response into the shape UsersCallback expects: the
                        // response code becomes eCode, and when data is absent vRoomUsers keeps
                        // its default value.
                        GetRoomUsersRsp rsp = new GetRoomUsersRsp();
                        rsp.eCode = response.code;
                        if (response.data != null) {
                            rsp.vRoomUsers = response.data.vRoomUsers;
                        }

                        if (loadCallback != null) {
                            loadCallback.onSuccess2(rsp, false);
                        }
                    }
                });
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Passing null starts a fresh fetch instead of clearing the list; a non-null list replaces the
     * current one by reference and redraws the rows.
     */
    public void setUsers(List<RoomUsrListElem> users) {
        if (users == null) {
            initData();
            return;
        }
        this.users = users;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_chat_room_users_list, parent, false);
    }

    /**
     * Reads the dialog's users field directly, so replacing that field and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public RoomUsrListElem getItem(int position) {
            // Returns null only for an empty list; getView then returns the row without binding
            // it.
            if (users.size() == 0) {
                return null;
            } else {
                return users.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and their child views are cached in a ViewHolder tag;
                // recycled rows reuse the holder, so every visibility below must be reset on each
                // bind.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_room_list_user_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.chat_room_list_users_tv);
                viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.chat_room_list_users_avatar);
                viewHolder.levelView = convertView.findViewById(R.id.user_list_level);
                viewHolder.stateText = (PowerTextView) convertView.findViewById(R.id.chat_room_list_users_state);
                viewHolder.kickButton = (TextView) convertView.findViewById(R.id.chat_room_list_users_out);
                viewHolder.adminTag = convertView.findViewById(R.id.text_admin);
                viewHolder.receptionistTag = convertView.findViewById(R.id.text_receptionist);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RoomUsrListElem item = getItem(position);
            if (item == null) return convertView;

            if (item.tInfo != null) {
                viewHolder.levelView.setBadges(item.tInfo.aristocracyLevel, item.tInfo.aristocracyIcon, item.tInfo.iRichLevel, item.tInfo.iCharmLevel);
                GlideHelper.loadWithDiskCache(Utils.getApp(), viewHolder.avatarImage, item.tInfo.sAvatar, R.drawable.icon_personal_unlogin);
                viewHolder.nameText.setText(item.tInfo.sNickName);
            }
            // Resets the kick button first, because a recycled row may still show the button from
            // its previous user.
            viewHolder.kickButton.setVisibility(View.GONE);
            if (canManage()) {
                boolean isRoomOwner = item.ePMSN == 0;
                // A user whose uid equals roomId also gets the owner tag below.
                boolean isMe = item.tInfo != null && item.tInfo.lUid == roomId;
                final boolean isRoomManager = RoomUtils.isRoomOwner(UserSession.getUid2());
                // Kick is offered only for a user who is not ePMSN 0, has user info and is not the
                // logged-in user, and only when the viewer passes one of the three RoomUtils role
                // checks.
                if (item.ePMSN != 0 &&
                        item.tInfo != null && item.tInfo.lUid != AppState.userInfo.get().lUid) {
                    if (isRoomManager || RoomUtils.isDjOrPlayer(AppState.currentRoom, AppState.userInfo.get().lUid) || RoomUtils.isModeratorOrManager(AppState.currentRoom, AppState.userInfo.get().lUid)) {
                        viewHolder.kickButton.setVisibility(View.VISIBLE);
                        viewHolder.kickButton.setText(getString(R.string.kick_out));
                        viewHolder.kickButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shared callback is pointed at this row's user before the
                                // request, so a successful response knows which entry to remove.
                                kickCallback.setTarget(item);
                                MaiMaiAgent
                                        .roomMemberKick(UserIdHelper.getLoginUserId().lUid, roomId, item.tInfo.lUid)
                                        .subscribe(new ResponseObserver<HttpResponse<KickRoomUsrRsp>>() {
                                            @Override
                                            protected void onFailure(BaseException e) {
                                                Logger.withTag("MaiMaiAgent").log(e, "/room/member/kick %s");
                                            }

                                            @Override
                                            protected void onSuccess(HttpResponse<KickRoomUsrRsp> response) {
                                                Logger.withTag("MaiMaiAgent").log("/room/member/kick %s", response);
                                                kickCallback.onSuccess2(response.data, false);
                                            }
                                        });
                            }
                        });
                    }
                }
                // The status tag shows the owner label for ePMSN 0 or the roomId match, else a mic
                // label when iSeatId is 0 or more, else nothing; for example, ePMSN 2 with iSeatId
                // 3 shows mic.
                if (isRoomOwner || isMe) {
                    viewHolder.stateText.setVisibility(View.VISIBLE);
                    viewHolder.stateText.setText(ResourceUtils.getString(R.string.room_tag_owner));
                    int[] colors = new int[]{Color.parseColor("#04DEC8"), Color.parseColor("#56C1FD")};
                    viewHolder.stateText.setBgGradientColor(colors);
                } else {
                    if (item.iSeatId > -1) {
                        viewHolder.stateText.setVisibility(View.VISIBLE);
                        viewHolder.stateText.setText(ResourceUtils.getString(R.string.mic));
                        int[] colors = new int[]{Color.parseColor("#FF9375"), Color.parseColor("#FF6363")};
                        viewHolder.stateText.setBgGradientColor(colors);
                    } else {
                        viewHolder.stateText.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.stateText.setVisibility(View.GONE);
            }

            // Role badges apply in both modes: ePMSN 1 or 3 shows adminTag, 2 or 4 shows
            // receptionistTag, and any other value hides both.
            int moderatorVisiable = item.ePMSN == 1
                    || item.ePMSN == 3 ? View.VISIBLE : View.GONE;
            int receptionistVisiable = item.ePMSN == 2
                    || item.ePMSN == 4 ? View.VISIBLE : View.GONE;
            viewHolder.adminTag.setVisibility(moderatorVisiable);
            viewHolder.receptionistTag.setVisibility(receptionistVisiable);

            // The click is wired on the row's inner layout and passes the position as both
            // position and id; it then closes the dialog whether or not a listener is set.
            convertView.findViewById(R.id.chat_room_list_item_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(listView, v, position, position);
                    }
                    dismissAllowingStateLoss();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView nameText = null;
            ImageView avatarImage = null;
            UserLevelView levelView;
            PowerTextView stateText = null;
            TextView kickButton = null;
            TextView adminTag;
            TextView receptionistTag;
        }
    }

    /**
     * Works only after onActivityCreated has assigned listView; earlier calls are ignored.
     */
    public void setListViewClickListener(AdapterView.OnItemClickListener onClickListener) {
        if (listView != null) {
            listView.setOnItemClickListener(onClickListener);
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Guest mode keeps only users whose iSeatId is exactly -1, whose ePMSN is not 0, who have user
     * info and whose uid differs from the session's; for example, seat 2 is dropped, ePMSN 0 is
     * dropped, and seat -1 with ePMSN 3 is kept. Management mode keeps every user.
     */
    private void onUsersLoaded(GetRoomUsersRsp rsp) {
        List<RoomUsrListElem> users = new ArrayList<>();
        if (!canManage() && rsp.vRoomUsers != null) {
            for (RoomUsrListElem e : rsp.vRoomUsers) {
                if (e.iSeatId >= 0 || e.ePMSN == 0) {
                    continue;
                } else if (e.tInfo == null || e.tInfo.lUid == UserSession.getUid2()) {
                    // 自己，过滤掉
                    continue;
                } else if (e.iSeatId == -1) {
                    // 正常显示在线的
                    users.add(e);
                }
            }
        } else if (rsp.vRoomUsers != null) {
            users.addAll(rsp.vRoomUsers);
        }

        setUsers(users);

        // Ends the pull-to-refresh indicator after a successful load.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Treats eCode 0 or 110 as a completed kick: the target is removed locally, a
     * KickRoomUsrNotify naming the session user as actor is posted, the rows are redrawn and the
     * dialog closes.
     */
    private void onKickResult(KickRoomUsrRsp rsp, RoomUsrListElem target) {
        if ((rsp != null && rsp.eCode == 0) || rsp.eCode == 110) {
            users.remove(target);
            RoomUserInfo tInfo = target.tInfo;
            KickRoomUsrNotify information = new KickRoomUsrNotify(tInfo, 0
                    , new RoomUserInfo(UserSession.getUid2(), "", "", 0, 0, 0, new EquipInfo(), 0, new EquipInfo(), tInfo.aristocracyLevel, tInfo.aristocracyIcon));
            EventBusHelper.sendMessage(information);
            adapter.notifyDataSetChanged();
            dismissAllowingStateLoss();
        }
    }

    /**
     * One instance serves every kick button, and its target is set just before each request.
     */
    private KickCallback kickCallback = new KickCallback(this);

    /**
     * Holds the dialog weakly and passes a non-null kick response on with the stored target; once
     * the dialog is gone, results are dropped, and errors are ignored.
     */
    private static class KickCallback implements ResponseCallback<KickRoomUsrRsp> {
        private WeakReference<RoomUserListDialog> dialogRef;
        private RoomUsrListElem target;

        public KickCallback(RoomUserListDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        public void setTarget(RoomUsrListElem target) {
            this.target = target;
        }

        @Override
        public void onSuccess2(KickRoomUsrRsp rsp, boolean fromCache) {
            if (rsp == null) {
                return;
            }

            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().onKickResult(rsp, target);
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    private UsersCallback loadCallback = new UsersCallback(this);

    /**
     * Passes a load result on only when the dialog is still reachable and HttpResponse.isOk
     * accepts the code; failures and rejected codes leave the list and the refresh indicator as
     * they were.
     */
    private static class UsersCallback implements ResponseCallback<GetRoomUsersRsp> {
        private WeakReference<RoomUserListDialog> dialogRef;

        public UsersCallback(RoomUserListDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess2(GetRoomUsersRsp rsp, boolean fromCache) {
            if (rsp == null) {
                return;
            }

            if (dialogRef != null && dialogRef.get() != null && HttpResponse.isOk(rsp.eCode)) {
                dialogRef.get().onUsersLoaded(rsp);
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
