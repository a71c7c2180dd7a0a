/*
 * Keeps the shared room state in AppState.currentRoom in step with server push notifications, and
 * passes the changes to one registered seat view. Each @Subscribe handler runs on the main thread.
 * Where the handler checks it, the notification must belong to the current or matched room. The
 * handler writes the new seat, mic, permission, user, lock or sub-room data into the room, then
 * calls refreshSeat, notifySeatChanged or notifyUserChanged so the view redraws. Handlers that
 * touch the local user also set their voice state through RoomManagerUtils.setUserState,
 * ChatRoomHelper.switchVoiceByState or OpenCallManager, and stop audio mixing through stopMix.
 * sendEquipToMembers is the outgoing HTTP request, and it reports through the same view callback.
 */
package com.melnotia.maimai.module.chatroom;

import android.content.Context;
import android.view.View;

import com.mika.alo.R;
import com.dallevex.keke.notice.RoomLockEvents;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.gift.GiftDataHolders;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.headwear.HeadWearItemInfo;
import com.melnotia.maimai.net.model.jce.EnterRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.ExitRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.GetRoomInfoRsp;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.MusicTimbreNotify;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomInfoNotify;
import com.melnotia.maimai.net.model.jce.RoomLockNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatAllNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatUserNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfoNotify;
import com.melnotia.maimai.net.model.jce.RoomUserMICNotify;
import com.melnotia.maimai.net.model.jce.RoomUserPMSNNotify;
import com.melnotia.maimai.net.model.jce.SendMultiEquipReq;
import com.melnotia.maimai.net.model.jce.SendMultiEquipRsp;
import com.melnotia.maimai.net.model.jce.SenderInfo;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomNotify;
import com.melnotia.maimai.net.model.jce.UserEquipChangeNotify;
import com.melnotia.maimai.net.model.jce.UserLevelUpdateNotify;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import io.agora.openacall.OpenCallManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Process-wide singleton that receives room push events and owns the link to the current seat
 * view.
 */
public class RoomInfoModule extends BaseEventMessenger {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly built instance.
     */
    private static volatile RoomInfoModule instance;
    /**
     * Tag for nearly all log lines here; the equip request logs under "MaiMaiAgent" and one enter
     * line logs under "EnterRoom".
     */
    String logTag = "chat.RoomInfoModule";
    /**
     * A weak reference, so this long-lived singleton does not keep a closed screen alive. When it
     * is null or cleared, every view notification below does nothing.
     */
    private WeakReference<SeatCallback> viewCallback;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static RoomInfoModule getInstance() {
        if (instance == null) {
            synchronized (RoomInfoModule.class) {
                if (instance == null) {
                    instance = new RoomInfoModule();
                }
            }
        }
        return instance;
    }

    /**
     * Read fresh on each call, so it always reflects whatever room AppState holds at that moment.
     */
    private long getRoomId() {
        return AppState.currentRoomId;
    }

    /**
     * Calls the view's onEnd when a live view is registered. Used after the whole seat map is
     * replaced or the sub-room state changes.
     */
    private void notifySeatChanged() {
        if (viewCallback != null && viewCallback.get() != null) {
            viewCallback.get().onEnd();
        }
    }

    /**
     * Calls the view's onStart2 when a live view is registered. Used after users enter or leave,
     * together with refreshSeat(-1).
     */
    private void notifyUserChanged() {
        if (viewCallback != null && viewCallback.get() != null) {
            viewCallback.get().onStart2();
        }
    }


    /**
     * Applies a lock change only when RoomManagerUtils.isRoomOwner accepts the operator's uid. It
     * stores bLocked, re-posts the notice through RoomLockEvents, and then refreshes with index
     * -1, the value this class passes when no single seat is targeted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomLockNotify(RoomLockNotify lockNotify) {
        if (lockNotify != null) {
            Logger.withTag(logTag).warn("RoomLockNotify -- " + lockNotify);
            if (RoomManagerUtils.isRoomOwner(lockNotify.tOPerator.lUid)) {
                AppState.currentRoom.bLocked = lockNotify.isLocked;
                RoomLockEvents.post(lockNotify);
                refreshSeat(-1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomSeatAllNotify(RoomSeatAllNotify roomSeatAllNotify) {
        // Read once, so the null check and the write act on the same room object.
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomSeatAllNotify != null && roomSeatAllNotify.mSeatInfo != null && roomInfo != null) {
            Logger.withTag(logTag).warn("RoomSeatAllNotify " + roomSeatAllNotify);
            // Swaps in the notice's whole seat map rather than merging, so seats missing from the
            // notice are gone afterwards.
            roomInfo.mSeatInfos = roomSeatAllNotify.mSeatInfo;
            notifySeatChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomSeatNotify(RoomSeatNotify roomSeatNotify) {
        if (roomSeatNotify != null) {
            Logger.withTag(logTag).warn("RoomSeatNotify -- " + roomSeatNotify);
            if (roomSeatNotify.tSeatInfo != null) {
                // The old seat is read before the put so a change in its eMusic flag can still be
                // detected.
                RoomSeatInfo oldSeatInfo = AppState.currentRoom.mSeatInfos.get(roomSeatNotify.tSeatInfo.iId);
                AppState.currentRoom.mSeatInfos.put(roomSeatNotify.tSeatInfo.iId, roomSeatNotify.tSeatInfo);
                if (oldSeatInfo != null && oldSeatInfo.eMusic != roomSeatNotify.tSeatInfo.eMusic) {
                    // Toasts only when someone else changed the local user's own seat. For
                    // example, eMusic going 0 to 1 shows permission_activated. Going 1 to 0 shows
                    // permission_denied and also stops mixing if the room's play-mix permission is
                    // no longer CanPlay.
                    if (roomSeatNotify.tOPerator.lUid != UserSession.getUid2()) {
                        if (roomSeatNotify.tSeatInfo.iId == ChatRoomHelper.findSeatIndex(UserSession.getUid2())) {
                            if (roomSeatNotify.tSeatInfo.eMusic == 1) {
                                ToastUtils.show(R.string.permission_activated);
                            } else {
                                ToastUtils.show(R.string.permission_denied);
                                if (RoomUtils.getPlayMixPermission(AppState.currentRoom) != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
                                    stopMix(2);
                                }
                            }
                        }
                    }
                }
                // The seat is redrawn whether or not its music flag changed.
                refreshSeat(roomSeatNotify.tSeatInfo.iId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomUserMICNotify(RoomUserMICNotify notify) {
        if (notify != null) {
            Logger.withTag(logTag).warn("RoomUserMICNotify -- " + notify);
            // The mic state is stored for every uid before any branching, so later lookups of that
            // user's mic see the new value.
            AppState.currentRoom.mUserMICStates.put(notify.lUid, notify.eState);
            if (notify.lUid == UserSession.getUid2()) {
                RoomSeatInfo roomSeatInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
                // A mic state of 1 sets user state 0 with offSeatVoiceCode when the user has no seat, and
                // 2 with closeVoiceCode when seated.
                if (notify.eState == 1) {
                    if (roomSeatInfo == null) {
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
                        ChatRoomHelper.switchVoiceByState(ChatMessageModule.offSeatVoiceCode);
                    } else {
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                        ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
                    }

                } else {
                    // When the new mic state is not 1, firstLaunch picks user state 1 with
                    // openVoiceCode. Otherwise the state is 2 and EmptyHolderD is posted, with no
                    // voice switch here.
                    if (AppState.firstLaunch) {
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
                        ChatRoomHelper.switchVoiceByState(ChatMessageModule.openVoiceCode);
                    } else {
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                        sendMessage(new Holders.EmptyHolderD());
                    }
                }
            }
            // findSeatIndex returns -1 for a user with no seat; such users have no seat cell to
            // redraw.
            int seatIndex = ChatRoomHelper.findSeatIndex(notify.lUid);
            if (seatIndex != -1) {
                refreshSeat(seatIndex);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SwitchSubRoomNotify(final SwitchSubRoomNotify notify) {
        if (notify != null) {
            Logger.withTag(logTag).warn("SwitchSubRoomNotify " + notify);
            // Notices for any room other than AppState.currentRoomId are dropped.
            if (!isCurrentRoom(notify.roomId)) {
                return;
            }
            // A move from sub-state 0 to 2 only records the new state and returns, with no close
            // flag and no redraw.
            if (RoomManagerUtils.getCurrentRoom().subState == 0 && notify.eSubState == 2) {
                AppState.currentRoom.subState = notify.eSubState;
                return;
            }
            // In a special room, states 0 and 2 mark the sub-room closed. This happens before the
            // state is stored below.
            if ((notify.eSubState == 0 || notify.eSubState == 2) && RoomManagerUtils.getCurrentRoom() != null && RoomManagerUtils.isCurrentRoomSpecial()) {
                RoomManagerUtils.getCurrentRoom().subRoomClose = true;
            }
            AppState.currentRoom.subState = notify.eSubState;
            // 小房间
            if (notify.eSubState == 0 && RoomManagerUtils.isCurrentRoomSpecial()) {
                // The dialog needs an Activity, so it is shown only when the registered view is a
                // ChatRoomActivity. It cannot be cancelled. Its button re-reads viewCallback at
                // click time and passes the current room to onRoomInfoUpdated.
                if (viewCallback != null && viewCallback.get() instanceof ChatRoomActivity) {
                    DialogStyles.confirmTextDialog(((ChatRoomActivity) viewCallback.get()))
                            .setText(ResourceUtils.getString(R.string.room_subroom_havebeen_close_please_contact))
                            .setPositive(ResourceUtils.getString(R.string.i_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ChatRoomActivity) viewCallback.get()).onRoomInfoUpdated(RoomManagerUtils.getCurrentRoom());
                                }
                            }).setCancelable(false).show();
                }
            } else {
                // Every other case, including state 0 in a room that is not special, just redraws
                // all seats.
                notifySeatChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateUserAvatarSuccessed(LoginInterface.AvatarUpdateSuccess success) {
        if (success != null) {
            // Acts only when the current room id equals the user's own uid. The new avatar is then
            // copied into both the owner info and the room cover.
            if (getRoomId() == UserSession.getUid2()) {
                AppState.currentRoom.tOwnerInfo.sAvatar = AppState.userInfo.get().sAvatar;
                AppState.currentRoom.sCoverUrl = AppState.userInfo.get().sAvatar;
                refreshSeat(-1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomUsrNotify(final EnterRoomUsrNotify notify) {
        // A matched room id of zero or less means no room is active, so enter notices are ignored.
        if (RoomManagerUtils.getMatchRoomId() <= 0) return;
        if (notify == null) return;
        if (null == notify.tInfo) return;

        Logger.withTag(logTag).warn("EnterRoomUsrNotify -- " + notify);

        RoomInfo roomInfo = RoomManagerUtils.getCurrentRoom();
        if (roomInfo == null) {
            return;
        }
        // The room's user counts come straight from the notice, not from counting entries.
        roomInfo.iUsrNum = notify.iUsrNum;
        roomInfo.totalNum = notify.totalNum;

        Logger.withTag("EnterRoom").warn(notify.tInfo.sNickName);
        RoomUserInfo roomUserInfo = notify.tInfo;
        EquipInfo horse = roomUserInfo.horse;
        // A user with a horse gets a sticky EquipItemHolder, then a RoomUserHolder. For the local
        // user that second post waits 500 ms on the main thread; for others it is immediate. A
        // user without a horse gets only a NameCountIndexHolder, and the local user gets nothing.
        if (horse != null) {
            EventBusHelper.postStickyMessage(new RoomModels.EquipItemHolder(roomUserInfo.sNickName, roomUserInfo.iRichLevel, horse, notify.gender));
            if (notify.tInfo.lUid == UserSession.getUid2()) {
                ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.postStickyMessage(new GiftDataHolders.RoomUserHolder(notify.tInfo));
                    }
                }, 500);
            } else {
                EventBusHelper.postStickyMessage(new GiftDataHolders.RoomUserHolder(notify.tInfo));
            }
        } else if (roomUserInfo.lUid != UserSession.getUid2()) {
            EventBusHelper.postStickyMessage(
                    new RoomModels.NameCountIndexHolder(roomUserInfo
                            .sNickName, roomUserInfo.iRichLevel, notify.gender));
        }

        // When the entering user is the owner, their head data is stored and bOwnerIn is set.
        if (RoomUtils.isOwner(roomInfo, notify.tInfo.lUid)) {
            RoomUtils.setOwnerHead(roomInfo, notify.tInfo.head);
            AppState.currentRoom.bOwnerIn = true;
        }

        // The user list and all seats are redrawn once per enter notice.
        notifyUserChanged();
        refreshSeat(-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitRoomUsrNotify(ExitRoomUsrNotify notify) {
        if (RoomManagerUtils.getMatchRoomId() <= 0) return;
        // Null or empty user lists are ignored before any counts are touched.
        if (null == notify || null == notify.vInfos || 0 >= notify.vInfos.size()) return;

        Logger.withTag(logTag).warn("onExitRoomUsrNotify -- " + notify);

        RoomInfo roomInfo = RoomManagerUtils.getCurrentRoom();
        if (roomInfo == null) {
            return;
        }
        roomInfo.iUsrNum = notify.iUsrNum;
        roomInfo.totalNum = notify.totalNum;
        boolean refresh = false;
        // refresh becomes true if at least one entry is non-null. That gives one redraw per notice
        // instead of one per user. If the owner is among the users leaving, bOwnerIn is cleared.
        for (RoomUserInfo roomUserInfo : notify.vInfos) {
            if (roomUserInfo == null) continue;
            if (RoomUtils.isOwner(roomInfo, roomUserInfo.lUid)) {
                roomInfo.bOwnerIn = false;
            }
            refresh = true;
        }
        if (refresh) {
            notifyUserChanged();
            refreshSeat(-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRoomSeatComplete(RoomModels.FlagHolder holder) {
        if (holder == null) return;
        // Only a true flag posts a chat notice. The notice has uid 0, an empty nickname and eType
        // 0, the same fields this class uses for its other room notices.
        if (holder.flag) {
            MessageNotice messageNotice = new MessageNotice();
            messageNotice.tUserInfo = new SenderInfo();
            messageNotice.tUserInfo.lUid = 0;
            messageNotice.tUserInfo.sNickName = "";
            messageNotice.lRoomId = RoomManagerUtils.getMatchRoomId();
            messageNotice.eType = 0;
            messageNotice.sContent = ResourceUtils.getString(R.string.room_you_in_the_seat_have_a_happy_time);
            sendMessage(new ChatEvents.NoticeEvent(messageNotice));
            Logger.withTag(logTag).warn("onGameRoomSeatComplete openVoice.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicTimbreNotify(MusicTimbreNotify notify) {
        if (notify == null) return;

        Logger.withTag(logTag).warn("onMusicTimbreNotify " + notify);
        long lRoomId = notify.roomId;
        int iMusicTimbre = notify.musicTimbre;

        // The room id is checked before the timbre is stored, so values for other rooms never
        // reach the current room.
        if (lRoomId != RoomManagerUtils.getMatchRoomId()) return;

        RoomInfo roomInfo = RoomManagerUtils.getCurrentRoom();
        if (roomInfo != null) {
            RoomUtils.setMusicTimbre(roomInfo, iMusicTimbre);
        }

        // Values 0 and 10 each post a notice that re-entering is needed. Any other value is only
        // stored.
        switch (iMusicTimbre) {
            case 0: {
                MessageNotice messageNotice = new MessageNotice();
                messageNotice.tUserInfo = new SenderInfo();
                messageNotice.tUserInfo.lUid = 0;
                messageNotice.tUserInfo.sNickName = "";
                messageNotice.lRoomId = RoomManagerUtils.getMatchRoomId();
                messageNotice.eType = 0;
                messageNotice.sContent = ResourceUtils.getString(R.string.room_hq_closed_need_reenter);
                sendMessage(new ChatEvents.NoticeEvent(messageNotice));
            }
            break;

            case 10: {
                MessageNotice messageNotice = new MessageNotice();
                messageNotice.tUserInfo = new SenderInfo();
                messageNotice.tUserInfo.lUid = 0;
                messageNotice.tUserInfo.sNickName = "";
                messageNotice.lRoomId = RoomManagerUtils.getMatchRoomId();
                messageNotice.eType = 0;
                messageNotice.sContent = ResourceUtils.getString(R.string.room_hq_turn_on_need_reenter);
                sendMessage(new ChatEvents.NoticeEvent(messageNotice));
            }
            break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfoNotify(RoomInfoNotify notify) {
        if (notify == null || notify.tRoomInfo == null) {
            Logger.withTag(logTag).warn("RoomInfoNotify -- null");
            return;
        }
        Logger.withTag(logTag).warn("RoomInfoNotify -- " + notify);
        RoomInfo roominfo = notify.tRoomInfo;
        // The current room is replaced as a whole only when the notice's lUid equals the current
        // room id. It is then wrapped in a GetRoomInfoRsp with 0 and false for the other fields,
        // so RoomInfoResult subscribers handle the push like a fetched result.
        if (roominfo.lUid == getRoomId()) {
            AppState.currentRoom = roominfo;
            GetRoomInfoRsp getRoomInfoRsp = new GetRoomInfoRsp(0, roominfo, 0, false);
            sendMessage(new ChatRoomResults.RoomInfoResult(getRoomInfoRsp, null));
        }
        // Mute checks and the seat-state voice check run for every room info received, including
        // ones whose lUid did not match.
        RoomAgoraManager.getInstance().checkRoomRemoteMuteStats(roominfo);
        checkSeatState(roominfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomModuleSeatUserNotify(RoomSeatUserNotify notify) {
        if (notify == null) {
            Logger.withTag(logTag).warn("RoomSeatUserNotify notify null");
            return;
        }
        if (notify.tInfo == null) {
            Logger.withTag(logTag).warn("RoomSeatUserNotify notify tInfo null");
            return;
        }
        RoomInfo currentRoom = AppState.currentRoom;
        Logger.withTag(logTag).warn("RoomSeatUserNotify " + notify.iNewSeatId + "   " + notify.iOldSeatId);
        if (currentRoom == null || currentRoom.mSeatUserInfos == null) {
            return;
        }
        Logger.withTag(logTag).warn("roomid: " + getRoomId() + " ; RoomSeatUserNotify -- " + notify);
        // A new seat id of -1 means the user left the seats, so they are removed by uid. Otherwise
        // they are placed in the new seat and remote mute states are checked again.
        if (notify.iNewSeatId != -1) {
            RoomUtils.setUserSeat(currentRoom, notify.iNewSeatId, notify.tInfo);
            RoomAgoraManager.getInstance().checkRoomRemoteMuteStats(currentRoom);
        } else {
            RoomUtils.removeUserFromSeats(currentRoom, notify.tInfo.lUid);
        }
        // Both seats are redrawn so a move shows in both places. For example, new 5 and old 3
        // calls refreshSeat(5) and then refreshSeat(3). A -1 on either side is skipped.
        if (notify.iNewSeatId != -1) {
            RoomInfoModule.this.refreshSeat(notify.iNewSeatId);
        }
        if (notify.iOldSeatId != -1) {
            RoomInfoModule.this.refreshSeat(notify.iOldSeatId);
        }
        // Voice handling runs after the seat maps are updated, so handleSeatVoice sees the local
        // user's new seat.
        if (notify.tInfo != null && notify.tInfo.lUid == UserSession.getUid2()) {
            handleSeatVoice(notify, currentRoom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserInfoNotify(RoomUserInfoNotify notify) {
        // A user with no seat is treated as the owner: their info replaces tOwnerInfo and
        // refreshSeat gets -1. Seats 0 to 8 replace that seat's user info. An index of 9 or more
        // stores nothing.
        int seatIndex = ChatRoomHelper.findSeatIndex(notify.tInfo.lUid);
        if (seatIndex == -1) {
            AppState.currentRoom.tOwnerInfo = notify.tInfo;
            refreshSeat(seatIndex);
        } else if (seatIndex > -1 && seatIndex < 9) {
            AppState.currentRoom.mSeatUserInfos.put(seatIndex, notify.tInfo);
            refreshSeat(seatIndex);
        }
        Logger.withTag(logTag).warn("RoomUserInfoNotify -- ");
    }

    // Room permission changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserPMSNNotify(RoomUserPMSNNotify notify) {
        if (notify == null) return;
        if (AppState.currentRoom == null) return;
        if (AppState.currentRoom.mPermissions == null) return;
        if (notify.tInfo == null) return;
        // The permission is stored before the redraw and the toast, so both see the new value.
        AppState.currentRoom.mPermissions.put(notify.tInfo.lUid, notify.ePMSN);
        // findSeatIndex can return -1 here, which redraws with the no-single-seat index.
        refreshSeat(ChatRoomHelper.findSeatIndex(notify.tInfo.lUid));
        showPermissionToast(notify);
        // Permission value 9 for the local user stops mixing, with reason 2, unless the room's
        // play-mix permission is still CanPlay.
        if (notify.tInfo.lUid == UserSession.getUid2() && notify.ePMSN == 9) {
            if (RoomUtils.getPlayMixPermission(AppState.currentRoom) != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
                stopMix(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEquipChange(UserEquipChangeNotify userEquip) {
        if (userEquip == null) {
            return;
        }

        // Notices with userId zero or less are ignored. Otherwise the head is updated, all seats
        // are redrawn, and then the seats are reset, in that order.
        if (userEquip.userId > 0) {
            RoomUtils.setUserHead(userEquip.userId, userEquip.info);

            if (viewCallback != null && viewCallback.get() != null) {
                viewCallback.get().onSeatChanged(-1);
                viewCallback.get().onSeatsReset();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLevelUpdate(final UserLevelUpdateNotify userLevelNotify) {
        if (userLevelNotify == null) {
            return;
        }
        if (userLevelNotify.userInfos == null || 0 >= userLevelNotify.userInfos.size()) return;
        Logger.withTag(logTag).log("onUserLevelUpdate" + userLevelNotify.toString());
        // The room-id check runs inside the posted runnable, so it compares against the matched
        // room at the time the runnable runs.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userLevelNotify.lRoomId != RoomManagerUtils.getMatchRoomId()) {
                    return;
                }

                List<RoomUserInfo> onRichObtainedUsers = new ArrayList<>();
                // richUids and userInfos are paired by position. A user is kept only when both
                // lists hold the same uid at that index. For example, richUids [7, 9] with
                // userInfos uids [7, 8] keeps only user 7.
                for (int i = 0; i < userLevelNotify.richUids.size(); ++i) {
                    RoomUserInfo roomUserInfo = userLevelNotify.userInfos.get(i);
                    if (userLevelNotify.richUids.get(i) == roomUserInfo.lUid) {
                        onRichObtainedUsers.add(roomUserInfo);
                    }
                }
                // onUsersUpdated is not called when no user matched.
                if (viewCallback != null && viewCallback.get() != null && onRichObtainedUsers.size() > 0) {
                    viewCallback.get().onUsersUpdated(onRichObtainedUsers);
                }
            }
        });
        // updateUserInfos is called directly on this thread, not inside a runnable. Only a true
        // result schedules a reset followed by a full redraw, the reverse of the order in
        // onUserEquipChange.
        if (RoomUtils.updateUserInfos(RoomManagerUtils.getCurrentRoom(), userLevelNotify.userInfos, true)) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (viewCallback == null || viewCallback.get() == null) {
                        return;
                    }
                    viewCallback.get().onSeatsReset();
                    viewCallback.get().onSeatChanged(-1);
                }
            });
        }

    }

    /**
     * Replaces any earlier view, so only the most recently registered view gets callbacks.
     */
    public void setViewCallback(SeatCallback callback) {
        viewCallback = new WeakReference<>(callback);
    }

    /**
     * Sets the local user's state and audio after their seat changed. With no seat: state 0, voice
     * closed, stopMix(1). With a seat and an operator whose uid is above 0: state 2 with no audio
     * change. With a seat and a non-zero mic from either the user map or the seat: state 2, voice
     * closed, stopMix(2). Otherwise the branch depends on firstLaunch and on the seat's eMusic.
     */
    private void handleSeatVoice(RoomSeatUserNotify notify, RoomInfo currentRoom) {
        // The seat is looked up again from RoomManagerUtils.getCurrentRoom() rather than taken
        // from the notice's seat ids.
        RoomSeatInfo seatInfo = RoomUtils.getSeatInfoByUid(RoomManagerUtils.getCurrentRoom(), UserSession.getUid2());
        if (seatInfo != null) {
            if (notify.tOPerator != null && notify.tOPerator.lUid > 0) {
                RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                sendMessage(new Holders.EmptyHolderD());
            } else {
                if (RoomManagerUtils.getUserMicByUid(UserSession.getUid2()) != 0 || seatInfo.eMIC != 0) {
                    RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                    sendMessage(new Holders.EmptyHolderD());
                    OpenCallManager.getInstance().closeVoice();
                    stopMix(2);
                } else {
                    // On firstLaunch the user gets state 1, the voice is opened and the recording
                    // volume is set with false. Mixing stops unless the user is a moderator or
                    // manager, a DJ or player, or the seat's eMusic is non-zero.
                    if (AppState.firstLaunch) {
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
                        sendMessage(new Holders.EmptyHolderD());
                        OpenCallManager.getInstance().openVoice();
                        OpenCallManager.getInstance().updateRecordingSignalVolume(false);
                        if (!RoomUtils.isModeratorOrManager(currentRoom, UserSession.getUid2()) && !RoomUtils.isDjOrPlayer(currentRoom, UserSession.getUid2()) && seatInfo.eMusic == 0) {
                            stopMix(2);
                        }
                    } else {
                        // Otherwise the state is 2 and the recording volume is set with true.
                        // eMusic 1 also opens voice with true. Any other eMusic stops mixing
                        // unless the user is a moderator or manager, or a DJ or player.
                        RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                        sendMessage(new Holders.EmptyHolderD());
                        if (seatInfo.eMusic == 1) {
                            OpenCallManager.getInstance().openVoice(true);
                            OpenCallManager.getInstance().updateRecordingSignalVolume(true);
                        } else {
                            OpenCallManager.getInstance().updateRecordingSignalVolume(true);
                            if (!RoomUtils.isModeratorOrManager(currentRoom, UserSession.getUid2()) && !RoomUtils.isDjOrPlayer(currentRoom, UserSession.getUid2())) {
                                stopMix(2);
                            }
                        }

                    }
                }
            }
        } else {
            RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
            sendMessage(new Holders.EmptyHolderD());
            OpenCallManager.getInstance().closeVoice();
            stopMix(1);
        }
    }

    public void clearViewCallback(SeatCallback callback) {
        // Clears only when the given view is the one held. A closing screen therefore cannot
        // remove a newer screen that already registered.
        if (viewCallback != null && viewCallback.get() == callback) {
            viewCallback = null;
        }
    }

    private void refreshSeat(int index) {
        // Does nothing without a live view. Index -1 is passed through unchanged.
        if (viewCallback == null || viewCallback.get() == null) return;
        viewCallback.get().onSeatChanged(index);
    }

    /**
     * The ModeHolder with the reason is posted before the mixer is reset. Reason 1 is used only
     * when the local user has no seat in handleSeatVoice; every other call passes 2.
     */
    private void stopMix(int reason) {
        Logger.withTag(logTag).warn("handleStopMix -- " + reason);
        sendMessage(new RoomModels.ModeHolder(reason));
        MixAudioHelper.getInstance().stopAndReset();
    }

    private void showPermissionToast(RoomUserPMSNNotify notify) {
        if (notify == null || notify.tInfo == null) return;

        // uid stays 0 when there is no user info, and the check below then returns, so no toast is
        // shown without a logged-in user.
        long uid = 0;
        if (AppState.userInfo.get() != null) {
            uid = AppState.userInfo.get().lUid;
        }
        if (uid <= 0) return;

        if (uid != notify.tInfo.lUid) return;

        // RoomEmptyEvent is posted for any permission change of the local user. Only values 1 and
        // 2 add a toast.
        sendMessage(new ChatRoomResults.RoomEmptyEvent());
        if (notify.ePMSN == 1) {
            ToastUtils.show(R.string.room_you_havebeen_admin);
        } else if (notify.ePMSN == 2) {
            ToastUtils.show(R.string.room_you_havebeen_receptionist);
        }
    }

    private boolean isCurrentRoom(long lRoomId) {
        return getRoomId() == lRoomId;
    }

    private void checkSeatState(final RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // When the user is seated, this only logs.
        boolean selfOnSeat = RoomManagerUtils.isSelfOnSeat(roomInfo);
        if (selfOnSeat) {
            Logger.withTag(logTag).warn("onGetRoomInfoRsp--On seat");
        } else {
            // The owner is left alone when not seated; anyone else gets offSeatVoiceCode.
            if (!RoomUtils.isRoomOwner(UserSession.getUid2())) {
                Logger.withTag(logTag).warn("onGetRoomInfoRsp--Not on seat，close mic");
                ChatRoomHelper.switchVoiceByState(ChatMessageModule.offSeatVoiceCode);
            }
        }
    }

    public void sendEquipToMembers(HeadWearItemInfo itemInfo, ArrayList<Long> memberIds, int duration) {
        // Nothing is sent for a null item, a null or empty member list, or a duration of zero or
        // less.
        if (memberIds == null || memberIds.isEmpty() || itemInfo == null || duration <= 0) {
            return;
        }

        long roomId = RoomManagerUtils.getMatchRoomId();

        // The request object is built first, and its fields are then read back as the arguments of
        // roomMemberEquip. The item id is narrowed to int by the cast.
        SendMultiEquipReq request = new SendMultiEquipReq(UserIdHelper.getLoginUserId(), memberIds,
                1, (int) itemInfo.getId(), duration, roomId);
        MaiMaiAgent
                .roomMemberEquip(UserIdHelper.getLoginUserId().lUid, request.lRoomId, request.iEquipType,
                        request.iEquipNum, request.iEquipId, (ArrayList<Long>) request.vTids)
                .subscribe(new ResponseObserver<HttpResponse<SendMultiEquipRsp>>() {

            @Override
            protected void onFailure(BaseException e) {
                // A failure is only logged; the view gets no callback.
                Logger.withTag("MaiMaiAgent").log(e, "/room/member/equip");
            }

            @Override
            protected void onSuccess(HttpResponse<SendMultiEquipRsp> data) {
                Logger.withTag("MaiMaiAgent").log("/room/member/equip: %s", data);
                // The response is dropped if the view is gone by the time it arrives.
                if (viewCallback == null || viewCallback.get() == null) {
                    return;
                }
                if (data.data != null) {
                    // The HTTP code is copied into the payload's eCode so the view can read it.
                    // When data is null, the view receives null.
                    data.data.eCode = data.code;
                }
                // The success flag picks onEquipSent; otherwise onEquipUpdated receives the same
                // payload.
                if (data.success) {
                    viewCallback.get().onEquipSent(data.data);
                } else {
                    viewCallback.get().onEquipUpdated(data.data);
                }
            }

            @Override
            public boolean isOk(int code) {
                return true;
            }
        });
    }

    /**
     * The context is not used; this only calls bind from BaseEventMessenger.
     */
    @Override
    public void init2(Context context) {
        bind();
    }

}
