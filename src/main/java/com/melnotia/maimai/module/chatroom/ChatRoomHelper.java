/*
 * Static helpers behind the chat room screens: entering and leaving rooms and seats, reading the
 * seat map, switching call voice, and sending room, lock, type, sub-room and follow requests
 * through MaiMaiAgent. Each request subscribes a ResponseObserver whose callbacks either write
 * shared AppState (currentRoomId, currentRoom, roomTypeList), show a toast, or post a
 * ChatRoomResults or other event on EventBusHelper for screens to pick up. Room entry first checks
 * the room state on the server, then either opens the lock dialog or leaves any old call channel
 * and hands off to RoomEntryManager. Seat queries read AppState.currentRoom, which only
 * loadRoomInfo fills through the room-id filter in setCurrentRoom.
 */
package com.melnotia.maimai.module.chatroom;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.module.chatroom.dialog.OpenRoomDialog;
import com.melnotia.maimai.module.chatroom.pojo.ESeatTalkAnimationInfo;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeReq;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeRsp;
import com.melnotia.maimai.net.model.jce.CreateRoomReq;
import com.melnotia.maimai.net.model.jce.CreateRoomRsp;
import com.melnotia.maimai.net.model.jce.EditRelaListRsp;
import com.melnotia.maimai.net.model.jce.EditRoomDescReq;
import com.melnotia.maimai.net.model.jce.EditRoomDescRsp;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.GetRoomInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRoomLockRsp;
import com.melnotia.maimai.net.model.jce.GetSubRoomListReq;
import com.melnotia.maimai.net.model.jce.GetSubRoomListRsp;
import com.melnotia.maimai.net.model.jce.OnRoomSeatReq;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockReq;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockRsp;
import com.melnotia.maimai.net.model.room.WeekRankSwitch;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import io.agora.openacall.OpenCallManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomHelper {

    /**
     * Tag for the room entry and leave log lines written here.
     */
    public static final String LOG_TAG = "EnterRoom";
    /**
     * Set when enterRoom sends its room-state request and cleared in that request's onFinish and
     * onFailure, so another enterRoom in between sends nothing. volatile so a value written in a
     * callback is seen by later callers on other threads.
     */
    private static volatile boolean enteringRoom;

    /**
     * Returns the head equipment's hUrl only when a head item is worn, meaning head is present,
     * its id is above zero and its gUrl is non-empty. Null info, a missing head, id 0 or an empty
     * gUrl all give an empty string; for example id 7 with gUrl set and hUrl "h.png" gives
     * "h.png", while id 0 with the same urls gives "".
     */
    public static String getHeadUrl(RoomUserInfo info) {
        String headUrl = "";
        EquipInfo headEquip = info != null ? info.head : null;
        boolean isEquipDressed = headEquip != null && headEquip.id > 0 && !StringUtils.isEmpty(
            headEquip.gUrl);
        if (isEquipDressed) {
            headUrl = info.head.hUrl;
        }
        return headUrl;
    }

    /**
     * Stops the mix and resets the room before clearing mixPlayShowing. The flag is therefore still
     * true while resetRoom runs.
     */
    public static void leaveRoom(long currentRoomId) {
        Logger.withTag(LOG_TAG).warn("LeaveRoom roomId=%s", currentRoomId);
        MixAudioHelper.getInstance().stopMix(false);
        RoomEntryManager.getInstance().resetRoom(currentRoomId);
        AppState.mixPlayShowing = false;
    }

    /**
     * Asks the server to update the login user's seat in currentRoomId with both trailing
     * arguments 0. Success posts a SeatInfoResult with null info and the login uid; a failure
     * becomes a toast chosen by error code.
     */
    public static void leaveSeat(final long currentRoomId) {
        MaiMaiAgent.roomSeatMemberUpdate(UserIdHelper.getLoginUserId().lUid, currentRoomId, 0, 0)
                .subscribe(new ResponseObserver<HttpResponse<OnRoomSeatRsp>>() {
                    @Override
                    protected void onFailure(BaseException ex) {
                        ex.printStackTrace();
                        // Code 120 shows the fixed logged-out-of-room text, and 400 shows the
                        // server message, where the "" + concatenation turns a null message into
                        // the text "null" rather than passing null. Every other code is mapped
                        // through ErrorMessages.getRoomJoinErrorMessage.
                        if (ex.getmErrCode() == 120) {
                            ToastUtils.show(R.string.room_user_have_logged_out_room);
                        } else if (ex.getmErrCode() == 400) {
                            String msg = "" + ex.getMessage();
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(ex.getmErrCode()));
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<OnRoomSeatRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/seat/member/update off %s",
                                response);
                        EventBusHelper.sendMessage(new ChatRoomResults.SeatInfoResult(null,
                                UserIdHelper.getLoginUserId().lUid));
                    }
                });

        // This runs for room id 0 or for the room matching getUid2(). Only the getUid2() room also
        // resets the user state, keyed by AppState.currentRoomId.
        if (currentRoomId == 0 || UserSession.getUid2() == currentRoomId) {
            // This block sits outside the observer, so voice is closed whatever the server answers
            // to the seat update.
            switchVoiceByState(ChatMessageModule.offSeatVoiceCode);
            if (UserSession.getUid2() == currentRoomId) {
                RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
            }
        }
    }

    /**
     * Returns the shared default animation info whatever the seat user, null included.
     */
    public static ESeatTalkAnimationInfo getSeatTalkAnimationInfo(RoomUserInfo seatUserInfo) {
        return ESeatTalkAnimationInfo.seatTalkAnimationDefault;
    }

    /**
     * Accepts room info only for the room whose id is held in AppState.currentRoomId. Responses
     * for any other room, and null, leave currentRoom unchanged.
     */
    public static void setCurrentRoom(RoomInfo roomInfo) {
        if (roomInfo == null || roomInfo.lUid != AppState.currentRoomId) {
            return;
        }
        AppState.currentRoom = roomInfo;
    }

    /**
     * Opens the chat room page for roomId, either at once when already in that room's call, or
     * after a room-state request. A locked room opens OpenRoomDialog instead; an open room is
     * handed to RoomEntryManager.enterRoom with "0" as its last argument.
     */
    public static void enterRoom(final FragmentActivity fa, final long roomId) {
        String currentAgoraChannel = OpenCallManager.getInstance().getCurrentAgoraChannel();
        Logger.withTag(LOG_TAG).warn("EnterRoom roomId=%s channel=%s", roomId,
                currentAgoraChannel);
        // Fast path: the active call channel equals the room id as decimal text (room 1234 →
        // channel "1234") and currentRoomId matches. The page opens with no network call. If only
        // one of the two matches, the full path below runs.
        if (TextUtils.equals(currentAgoraChannel, roomId + "") && roomId == AppState.currentRoomId) {
            PageLauncher.openChatRoom(fa, roomId);
            return;
        }
        // Loading is shown before the enteringRoom check, so a repeated call during a pending
        // request still shows loading, then returns without a second request.
        showLoading(fa);
        if (enteringRoom) {
            return;
        }
        enteringRoom = true;
        Logger.withTag(LOG_TAG).warn("EnterRoom 获取房间状态");
        // The state request carries the login uid and roomId; its answer decides between the lock
        // dialog and entry.
        MaiMaiAgent.roomState(UserSession.getUid2(), roomId)
                .subscribe(new ResponseObserver<HttpResponse<GetRoomLockRsp>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the guard when the request ends lets a later enterRoom send a
                        // new request.
                        enteringRoom = false;
                    }

                    @Override
                    protected void onSuccess(HttpResponse<GetRoomLockRsp> response) {
                        Logger.withTag("MaiMaiAgent")
                                .info("EnterRoom 获取房间状态成功 resp=%s", response);
                        // data is read before the isOk check but only used after it passes.
                        GetRoomLockRsp data = response.data;
                        // A response that is not ok ends here with currentRoomId and the call
                        // channel untouched.
                        if (!response.isOk()) {
                            return;
                        }
                        // For a locked room, loading is hidden and the password dialog takes over.
                        // currentRoomId keeps its old value.
                        if (data.bLocked) {
                            // 弹窗
                            dismissLoading(fa);
                            openRoomLockDialog(fa, roomId);
                            return;
                        }
                        // 首先检查当前房间有没有在大厅的浮窗，如果有，则关闭之
                        if (!TextUtils.isEmpty(
                                OpenCallManager.getInstance().getCurrentAgoraChannel())) {
                            // 关闭浮窗
                            AppState.inRoom = false;
                            // The previous channel is left before currentRoomId changes, so the
                            // room being left is still the current one while it is torn down.
                            RoomEntryManager.getInstance().leaveRoom(false);
                            EventBusHelper.sendMessage(new FloatMessages.FloatCloseMessage());
                        }
                        // Written only after any old channel has been left, so the id is already
                        // current when RoomEntryManager.enterRoom runs.
                        AppState.currentRoomId = roomId;
                        Logger.withTag("MaiMaiAgent").log("EnterRoom  加入成功");
                        RoomEntryManager.getInstance().enterRoom(fa, roomId, "0");
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent")
                                .info(exception, "EnterRoom 获取房间状态失败");
                        // Cleared here as well as in onFinish, before the loading is dismissed.
                        enteringRoom = false;
                        dismissLoading(fa);
                        // The generic failure toast appears only when showServerMsg returns false
                        // for this exception.
                        if (!exception.showServerMsg()) {
                            ToastUtils.show(R.string.failed);
                        }
                    }
                });
    }

    /**
     * Shows the lock dialog for roomId on the given activity; the caller has already hidden
     * loading.
     */
    private static void openRoomLockDialog(FragmentActivity fa, long roomId) {
        OpenRoomDialog d = OpenRoomDialog.newInstance();
        d.setRoomId(roomId);
        d.show(fa);
    }

    /**
     * 控制Loading
     */
    public static void dismissLoading(FragmentActivity fragmentActivity) {
        // Null activities and any that are not a BaseActivity are ignored, since only BaseActivity
        // offers dismissLoading.
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).dismissLoading();
        }
    }

    /**
     * 获取房间周榜开关
     */
    public static void loadRoomWeekRankSwitch() {
        // Fetches the week-rank switch and saves a non-null result through SaverRegistry; a null
        // body or a failure saves nothing and only prints the stack trace.
        MaiMaiAgent.getRoomWeekRankSwitch()
                .subscribe(new ResponseObserver<HttpResponse<WeekRankSwitch>>() {
                    @Override
                    protected void onSuccess(HttpResponse<WeekRankSwitch> response) {
                        WeekRankSwitch data = response.data;
                        if (data != null) {
                            SaverRegistry.save(data);
                        }
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * States other than the three below do nothing. closeVoiceCode and offSeatVoiceCode both close voice.
     * Each branch posts EmptyHolderD before changing voice.
     */
    public static void switchVoiceByState(int state) {
        if (state == ChatMessageModule.openVoiceCode) {
            EventBusHelper.sendMessage(new Holders.EmptyHolderD());
            OpenCallManager.getInstance().openVoice();
        } else if (state == ChatMessageModule.closeVoiceCode) {
            EventBusHelper.sendMessage(new Holders.EmptyHolderD());
            OpenCallManager.getInstance().closeVoice();
        } else if (state == ChatMessageModule.offSeatVoiceCode) {
            EventBusHelper.sendMessage(new Holders.EmptyHolderD());
            OpenCallManager.getInstance().closeVoice();
        }
    }

    public static void takeSeat() {
        if (RoomManagerUtils.isCurrentUserOnSeat()) {
            Logger.withTag(LOG_TAG).warn("onGameRoomSeat hasSeatInCurrentWithLoginUser is true return.");
            return;
        }
        OnRoomSeatReq onSeatReq = new OnRoomSeatReq();
        onSeatReq.tId = UserIdHelper.getLoginUserId();
        onSeatReq.lTid = UserSession.getUid2();
        onSeatReq.iSeatId = 100;
    }

    /**
     * Shows the loading text on BaseActivity hosts only; null or other activities get nothing.
     */
    public static void showLoading(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showLoadingWithMessage(
                    fragmentActivity.getString(R.string.loading));
        }
    }

    /**
     * 获取房间详情
     */
    public static void loadRoomInfo(long roomId) {
        // Requests room info for roomId and, on success, posts a RoomInfoResult with the response
        // body, which may be null. Failures post nothing, so listeners hear only of successful
        // loads.
        MaiMaiAgent.getRoomInfo(UserSession.getUid2(), roomId)
                .subscribe(new ResponseObserver<HttpResponse<GetRoomInfoRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<GetRoomInfoRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/base/info/getRoomInfo %s",
                                response);
                        GetRoomInfoRsp data = response.data;
                        if (data != null) {
                            // This passes through the room-id filter in setCurrentRoom, so info
                            // for a room other than currentRoomId is not stored.
                            setCurrentRoom(data.tRoomInfo);
                        }
                        EventBusHelper.sendMessage(new ChatRoomResults.RoomInfoResult(
                                response.data,
                                null));
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                    }
                });
    }

    /**
     * True only when there is a current room with a non-empty seat map, the user is logged in with
     * a positive uid, and some non-null seat entry has that uid. Each failed check returns false
     * early, so guests never count as seated. For example seats {1: uid 55, 3: uid 80} give true
     * for uid 80 and false for uid 90.
     */
    public static boolean isUserOnSeat() {
        if (AppState.currentRoom == null) {
            return false;
        }
        Map<Integer, RoomUserInfo> seats = AppState.currentRoom.mSeatUserInfos;
        if (seats == null || seats.size() <= 0) {
            return false;
        }
        if (!UserSession.isLoggedIn()) {
            return false;   // 游客机制
        }
        long uid = UserSession.getUid2();
        if (uid <= 0) {
            return false;
        }

        // Only the values are walked, so which seat number holds the uid does not matter.
        Collection<RoomUserInfo> roomUserInfoCollection = AppState.currentRoom.mSeatUserInfos.values();
        for (RoomUserInfo roomUserInfo : roomUserInfoCollection) {
            if (roomUserInfo != null && roomUserInfo.lUid == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts one DescEditResult per request, carrying isOpen through unchanged: the body with eCode
     * set to the response code on success, both null when success is false, and the exception on
     * failure.
     */
    public static void updateRoomDesc(EditRoomDescReq editRoomDescReq, final int isOpen) {
        MaiMaiAgent.roomInfoUpdate(editRoomDescReq.tId.lUid, editRoomDescReq.sNotice,
                editRoomDescReq.sName, editRoomDescReq.sCoverUrl,
                editRoomDescReq.lRoomId, editRoomDescReq.content)
                .subscribe(new ResponseObserver<HttpResponse<EditRoomDescRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<EditRoomDescRsp> response) {
                        // success picks the event; the body may still be null, and then the result
                        // carries null data.
                        if (response.success) {
                            EditRoomDescRsp data = response.data;
                            if (data != null) {
                                data.eCode = response.code;
                            }
                            EventBusHelper.sendMessage(
                                    new ChatRoomResults.DescEditResult(response.data, null, isOpen));
                        } else {
                            EventBusHelper.sendMessage(
                                    new ChatRoomResults.DescEditResult(null, null, isOpen));
                        }
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        EventBusHelper.sendMessage(
                                new ChatRoomResults.DescEditResult(null, exception, isOpen));
                    }
                });
    }

    /**
     * The name update below runs whether the type change succeeds or fails. It uses
     * AppState.currentRoomId as the room id, not roomTypeReq.lRoomId, and always passes isOpen 1.
     */
    public static void changeRoomType(ChangeRoomTypeReq roomTypeReq, final String name) {
        MaiMaiAgent.roomTypeUpdate(roomTypeReq.tId.lUid, roomTypeReq.lRoomId,
                roomTypeReq.eType)
                .subscribe(new ResponseObserver<HttpResponse<ChangeRoomTypeRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<ChangeRoomTypeRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/type/update %s",
                                response);
                        // Only the login user, name and room id are set; every other request field
                        // keeps its default.
                        EditRoomDescReq editRoomDlBean = new EditRoomDescReq();
                        editRoomDlBean.tId = UserIdHelper.getLoginUserId();
                        editRoomDlBean.sName = name;
                        editRoomDlBean.lRoomId = AppState.currentRoomId;
                        updateRoomDesc(editRoomDlBean, 1);
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent").log(exception,
                                "/room/type/update %s");
                        EditRoomDescReq editRoomDlBean = new EditRoomDescReq();
                        editRoomDlBean.tId = UserIdHelper.getLoginUserId();
                        editRoomDlBean.sName = name;
                        editRoomDlBean.lRoomId = AppState.currentRoomId;
                        updateRoomDesc(editRoomDlBean, 1);
                    }
                });
    }

    /**
     * Sends the lock password for the room and posts a RoomLockResult. On success that result is a
     * new SwitchRoomLockRsp holding only the response code, so any body the server returns is not
     * passed on; a false success posts both null, and a failure posts the exception.
     */
    public static void switchRoomLock(SwitchRoomLockReq roomLockReq) {
        MaiMaiAgent.roomLockUpdate(roomLockReq.tId.lUid, roomLockReq.roomId,
                roomLockReq.iPassWord)
                .subscribe(new ResponseObserver<HttpResponse<SwitchRoomLockRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<SwitchRoomLockRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("POST /room/info/update %s",
                                response);
                        if (response.success) {
                            // A fresh object is built here rather than using response.data.
                            SwitchRoomLockRsp data = new SwitchRoomLockRsp();
                            data.eCode = response.code;
                            EventBusHelper.sendMessage(
                                    new ChatRoomResults.RoomLockResult(data, null));
                        } else {
                            EventBusHelper.sendMessage(
                                    new ChatRoomResults.RoomLockResult(null, null));
                        }
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        exception.printStackTrace();
                        EventBusHelper.sendMessage(new ChatRoomResults.RoomLockResult(null, exception));
                        Logger.withTag("MaiMaiAgent").log(exception,
                                "POST /room/info/update error %s");
                    }
                });
    }

    /**
     * Replaces AppState.roomTypeList with the returned list only when success is true; otherwise
     * the list keeps its earlier value and a failure only prints the stack trace.
     */
    public static void loadRoomTypes() {
        MaiMaiAgent.getRoomType()
                .subscribe(new ResponseObserver<HttpResponse<List<RoomTypeInfo>>>() {
                    @Override
                    protected void onSuccess(HttpResponse<List<RoomTypeInfo>> response) {
                        Logger.withTag("MaiMaiAgent").log("/home/getRoomType %s",
                                response);
                        if (response.success) {
                            AppState.roomTypeList.set(response.data);
                        }
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * Creates a sub room from the request's owner, name and type and posts a CreateRoomResult with
     * the body after copying the response code into iCode. A failure shows a toast instead of
     * posting.
     */
    public static void createSubRoom(CreateRoomReq createRoomReq) {
        MaiMaiAgent.roomSubCreate(createRoomReq.tId.lUid, createRoomReq.sName,
                createRoomReq.eType)
                .subscribe(new ResponseObserver<HttpResponse<CreateRoomRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<CreateRoomRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/sub/create %s",
                                response);
                        CreateRoomRsp data = response.data;
                        data.iCode = response.code;
                        EventBusHelper.sendMessage(new ChatRoomResults.CreateRoomResult(data));
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent").log(exception, "/room/sub/create");
                        ToastUtils.show(R.string.failed);
                    }
                });
    }

    /**
     * Follows uid when isFollow is true and unfollows it otherwise: only one of the two lists
     * holds uid and the other is sent empty, along with the fixed argument 3.
     */
    public static void updateUserRelation2(final long uid, final boolean isFollow) {

        ArrayList<Long> addList = new ArrayList<>();
        ArrayList<Long> delList = new ArrayList<>();
        if (isFollow) {
            addList.add(uid);
        } else {
            delList.add(uid);
        }

        MaiMaiAgent.userRelationUpdate(UserIdHelper.getLoginUserId().lUid, 3, addList,
                delList)
                .subscribe(new ResponseObserver<HttpResponse<EditRelaListRsp>>() {
                    // Treats 204 and 205 as ok so those answers reach onSuccess and get their own
                    // toasts rather than the generic failure toast.
                    @Override
                    public boolean isOk(int code) {
                        if (code == 204 || code == 205) {
                            return true;
                        }
                        return super.isOk(code);
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent").log(exception, "/user/relation/update %s");
                        ToastUtils.show(BaseApplication.getStringRes(R.string.failed));
                    }

                    @Override
                    protected void onSuccess(HttpResponse<EditRelaListRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/user/relation/update %s",
                                response);

                        EditRelaListRsp data = response.data;
                        if (data != null) {
                            // The response code is copied into eCode so the checks below read a
                            // single value.
                            data.eCode = response.code;
                        }
                        // When the static HttpResponse.isOk rejects eCode, 204 and 205 pick their
                        // own toasts and any other code shows nothing.
                        if (data != null && HttpResponse.isOk(data.eCode)) {
                            if (data.bNewAttent) {
                                List<String> defaultFocus = Arrays.asList(
                                        Utils.getApp().getResources().getStringArray(R.array.default_focus));
                                List<String> defaultFocusEach = Arrays.asList(
                                        Utils.getApp().getResources().getStringArray(R.array.default_focus_each));
                            }
                            ToastUtils.show(R.string.succeed);
                            EventBusHelper.sendMessage(new RoomModels.UidFlagHolder(uid, true));
                        } else if (data != null) {
                            if (data.eCode == 204) {
                                // 被拉黑
                                ToastUtils.show(R.string.you_are_in_black);
                            } else if (data.eCode == 205) {
                                // 隐私设置
                                ToastUtils.show(R.string.private_setting);

                            }
                        }
                    }
                });
    }

    /**
     * Loads one page of sub rooms from position iPos with length iLen and posts a
     * SubRoomListResult: the body with iCode set from the response code on success, or null with
     * the exception on failure.
     */
    public static void loadSubRoomList(GetSubRoomListReq pageReq) {
        MaiMaiAgent.roomSubRooms(pageReq.lUid, pageReq.lroomId, pageReq.iPos, pageReq.iLen)
                .subscribe(new ResponseObserver<HttpResponse<GetSubRoomListRsp>>() {
                    @Override
                    protected void onSuccess(HttpResponse<GetSubRoomListRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/room/sub/rooms %s",
                                response);
                        GetSubRoomListRsp data = response.data;
                        data.iCode = response.code;
                        EventBusHelper.sendMessage(new ChatRoomResults.SubRoomListResult(data, null));
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent").log(exception, "/room/sub/rooms error");
                        EventBusHelper.sendMessage(new ChatRoomResults.SubRoomListResult(
                                null, exception));
                    }
                });
    }

    /**
     * Returns -1 when uid owns the room, the seat key holding uid when found, and 9 otherwise,
     * including no current room or an empty seat map. For example seats {2: uid 55, 4: uid 77}
     * give 4 for uid 77 and 9 for uid 90.
     */
    public static int findSeatIndex(long uid) {
        if (RoomManagerUtils.isRoomOwner(uid)) {
            return -1;
        }
        RoomInfo currentRoom = AppState.currentRoom;
        if (currentRoom != null) {
            Map<Integer, RoomUserInfo> mSeatUserInfos = currentRoom.mSeatUserInfos;
            if (mSeatUserInfos != null && mSeatUserInfos.size() != 0) {
                Set<Integer> seats = currentRoom.mSeatUserInfos.keySet();
                for (Integer seat : seats) {
                    // Null seat entries are skipped before their lUid is read.
                    if (currentRoom.mSeatUserInfos.get(seat) != null && currentRoom.mSeatUserInfos.get(seat).lUid == uid) {
                        return seat;
                    }
                }
            }
        }
        return 9;
    }

    /**
     * Sends the same request with the same handling as updateUserRelation2: uid goes into the add
     * list to follow or the delete list to unfollow.
     */
    public static void updateUserRelation(final long uid, final boolean isFollow) {

        ArrayList<Long> addList = new ArrayList<>();
        ArrayList<Long> delList = new ArrayList<>();
        if (isFollow) {
            addList.add(uid);
        } else {
            delList.add(uid);
        }

        MaiMaiAgent.userRelationUpdate(UserIdHelper.getLoginUserId().lUid, 3, addList,
                delList)
                .subscribe(new ResponseObserver<HttpResponse<EditRelaListRsp>>() {
                    // 204 and 205 count as ok here too, so they reach onSuccess.
                    @Override
                    public boolean isOk(int code) {
                        if (code == 204 || code == 205) {
                            return true;
                        }
                        return super.isOk(code);
                    }

                    @Override
                    protected void onFailure(BaseException exception) {
                        Logger.withTag("MaiMaiAgent").log(exception, "/user/relation/update %s");
                        ToastUtils.show(BaseApplication.getStringRes(R.string.failed));
                    }

                    @Override
                    protected void onSuccess(HttpResponse<EditRelaListRsp> response) {
                        Logger.withTag("MaiMaiAgent").log("/user/relation/update %s",
                                response);

                        EditRelaListRsp data = response.data;
                        if (data != null) {
                            data.eCode = response.code;
                        }
                        // Only an eCode that the static HttpResponse.isOk accepts brings the
                        // success toast and the UidFlagHolder event.
                        if (data != null && HttpResponse.isOk(data.eCode)) {
                            if (data.bNewAttent) {
                                List<String> defaultFocus = Arrays.asList(
                                        Utils.getApp().getResources().getStringArray(R.array.default_focus));
                                List<String> defaultFocusEach = Arrays.asList(
                                        Utils.getApp().getResources().getStringArray(R.array.default_focus_each));
                            }
                            ToastUtils.show(R.string.succeed);
                            EventBusHelper.sendMessage(new RoomModels.UidFlagHolder(uid, true));
                        } else if (data != null) {
                            if (data.eCode == 204) {
                                // 被拉黑
                                ToastUtils.show(R.string.you_are_in_black);
                            } else if (data.eCode == 205) {
                                // 隐私设置
                                ToastUtils.show(R.string.private_setting);

                            }
                        }
                    }
                });
    }

    /**
     * Gives feedback for a mix-play permission value, and nothing at all when activity is null.
     * EPermission_Play_Mix_CanPlay and any value not listed do nothing;
     * EPermission_Play_Mix_No_SeatMusic and EPermission_PlayMix_No_Other show toasts;
     * EPermission_Play_Mix_No_NoSeat opens a confirm dialog whose button has no listener.
     */
    public static void showPlayMixPermissionTip(EPermissionPlayMix canPlayMix, FragmentActivity activity) {
        if (activity != null) {
            if (canPlayMix == EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
                return;
            } else if (canPlayMix == EPermissionPlayMix.EPermission_Play_Mix_No_SeatMusic) {
                ToastUtils.show(R.string.no_permission);
            } else if (canPlayMix == EPermissionPlayMix.EPermission_Play_Mix_No_NoSeat) {
                DialogStyles.confirmTextDialog(activity)
                        .setText(ResourceUtils.getString(R.string.take_mic_first))
                        .setPositive(BaseApplication.getStringRes(R.string.confirm), null)
                        .show();
            } else if (canPlayMix == EPermissionPlayMix.EPermission_PlayMix_No_Other) {
                ToastUtils.show(R.string.not_support_this_function);
            }
        }
    }
}
