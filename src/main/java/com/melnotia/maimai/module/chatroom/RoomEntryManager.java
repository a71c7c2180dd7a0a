/*
 * Drives entering and leaving a voice chat room for the current user, as one shared instance that
 * listens on the event bus. enterRoom stores the activity, starts an 8-second timeout and
 * subscribes over the websocket. The TSubRsp handler then either resets the room on error or
 * timeout, or marks the app as in the room, opens the room page and schedules a delayed follow
 * push for the user's own room. While inRoom is set, a Timer sends periodic heartbeats, and if the
 * server reports a different room id the client asks to reenter. Ban, kick and unsubscribe events,
 * the RTC join callback and the mic events adjust audio state. leaveRoom tears all of this down
 * and zeroes the room ids.
 */
package com.melnotia.maimai.module.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.notify.NotificationHelper;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.BanNotify;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.PushFollowRsp;
import com.melnotia.maimai.net.model.jce.ReenterReq;
import com.melnotia.maimai.net.model.jce.ReenterRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.TSubRsp;
import com.melnotia.maimai.net.model.jce.TUnsubRsp;
import com.melnotia.maimai.net.websocket.im.WebSocketUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.agora.openacall.OpenCallManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RoomEntryManager extends BaseEventMessenger {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RoomEntryManager instance;
    /**
     * Static and shared, so at most one heartbeat timer runs; startHeartbeat always cancels the
     * previous one first.
     */
    private static Timer heartbeatTimer;
    private static final String TAG = "EnterRoom";

    /**
     * Held weakly so a pending timeout or subscribe response does not keep a finished activity
     * alive; both handlers do nothing once it is gone.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set by the timeout task; a later successful subscribe response sees it and resets the room
     * instead of entering.
     */
    private boolean timedOut = false;

    /**
     * Room being entered or currently in; 0 means none. The heartbeat, reenter and join push all
     * stop working once it is 0.
     */
    private long roomId = 0;

    public static RoomEntryManager getInstance() {
        if (instance == null) {
            synchronized (RoomEntryManager.class) {
                if (instance == null) {
                    instance = new RoomEntryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main thread 8 s after enterRoom unless onRoomSubscribe removes it first; it ends
     * the loading view and shows a failure toast.
     */
    private Runnable subscribeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            final Activity activity = activityRef != null && activityRef.get() != null ? activityRef.get() : null;
            if (activity == null) return;
            timedOut = true;
            ChatRoomHelper.dismissLoading((FragmentActivity) activity);
            ToastUtils.show(R.string.failed);
        }
    };

    @Override
    public void init2(Context context) {
        // Registers this object for the @Subscribe handlers below; without it no subscribe, kick
        // or RTC events would arrive.
        bind();
        RoomAgoraManager.getInstance();
    }

    public void enterRoom(Activity activity, long roomId, String guid) {
        // Each call replaces the previous activity and room id and clears the timeout flag, so
        // only the latest enter attempt is tracked.
        activityRef = new WeakReference<>(activity);
        timedOut = false;
        this.roomId = roomId;

        //haven't received callback's ack, just show timeout and end loading
        ThreadUtils2.removeFromMainThread(subscribeTimeoutTask);
        ThreadUtils2.runOnMainThreadDelayed(subscribeTimeoutTask, 8000);

        Logger.withTag(TAG).info("JoinLiveRoom roomId:%d", roomId);
        WebSocketUtils.subscribe(roomId, guid, -1);
    }

    private void reenterRoom(final long serverRoomId) {
        // Called from the heartbeat response with the room id the server holds. A mismatch
        // triggers a reenter request; for example, local 100 and server 0 send /room/reenter for
        // 100, while equal ids do nothing.
        if (roomId <= 0) return;
        if (serverRoomId != roomId) {
            Logger.withTag(TAG).log("[HeartBeat reenter]");
            final ReenterReq req = new ReenterReq(UserIdHelper.getGuestUserId(), roomId);
            MaiMaiAgent.roomReenter(UserIdHelper.getGuestUserId().lUid, roomId).subscribe(new ResponseObserver<HttpResponse<ReenterRsp>>() {
                @Override
                protected void onSuccess(HttpResponse<ReenterRsp> value) {
                    Logger.withTag("MaiMaiAgent").log("/room/reenter %s", req);
                }

                @Override
                protected void onFailure(BaseException e) {
                    Logger.withTag("MaiMaiAgent").log(e, "/room/reenter",  new Object[0]);
                }
            });
            Logger.withTag(TAG).log("handleHeartbeatRsp reEnterRoom");
        }
    }

    /**
     * Codes 7, 8, 10 and 11 reset the room, show their message and return true, so the caller
     * stops; any other code returns false.
     */
    private boolean checkSubscribeError(TSubRsp rsp) {
        if (rsp.code == 8) {// 互相在黑名单
            resetRoom(roomId);
            ToastUtils.show(R.string.room_on_each_other_blocklist_canot_enter);
            return true;
        }

        if (rsp.code == 7) {// 踢除
            resetRoom(roomId);
            ToastUtils.show(R.string.room_kicked_out_of_room);
            return true;
        }

        if (rsp.code == 10) {// 房间封禁
            resetRoom(roomId);
            ToastUtils.show(R.string.room_hasbeen_banned);
            return true;
        }

        if (rsp.code == 11) {// 用户被封禁
            resetRoom(roomId);
            ToastUtils.show(R.string.you_havebeen_banned);
            return true;
        }

        return false;
    }

    //进入/推出某一房间，都要reset房间状态
    public void resetRoom(long roomId) {
        // Passing true also unsubscribes over the websocket. The room id argument is not read;
        // leaveRoom works from the field.
        leaveRoom(true);
        AppState.currentRoom = new RoomInfo();
        // leaveRoom has already zeroed roomId, so a pending push would fail its check anyway;
        // removing it also drops the queued message.
        cancelJoinRoomPush();
    }

    /**
     * Runs on the Timer's thread, not the main thread. With no room id it only logs, which covers
     * a tick that fires after leaveRoom.
     */
    private void sendHeartbeat() {
        if (roomId <= 0) {
            Logger.withTag(TAG).log("HeartBeat handleHeartbeat return.");
            return;
        }

        Logger.withTag(TAG).log("[HeartBeat room ping...............]");

        MaiMaiAgent.roomHeartbeat(UserSession.getUid2(), roomId).subscribe(new ResponseObserver<HttpResponse<Long>>() {
            @Override
            protected void onSuccess(HttpResponse<Long> resp) {
                Logger.withTag("MaiMaiAgent").log("/room/heartbeat %s", resp);
                Logger.withTag(TAG).log("[HeartBeat room pong...............resp=%s]", resp);
                // Only a successful response is compared against the local room; failures are
                // logged and the next tick tries again.
                if (resp.success) {
                    reenterRoom(resp.data);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                Logger.withTag("MaiMaiAgent").log(e, "HeartBeat /room/heartbeat error");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSubscribe(TSubRsp rsp) {
        Logger.withTag(TAG).log("onEnterRoomResponse 订阅服务器成功，resp=%s", rsp);

        // Without a live activity the response is dropped whole, and the timeout task is not
        // removed either.
        final Activity activity = activityRef != null && activityRef.get() != null ? activityRef.get() : null;
        if (activity == null) return;

        // Removed before the timedOut check so that the failure toast cannot show after this
        // response has been handled.
        ThreadUtils2.removeFromMainThread(subscribeTimeoutTask);

        if (timedOut) {// 已经超时,不能再进入房间
            resetRoom(roomId);
            ChatRoomHelper.dismissLoading((FragmentActivity) activity);
            return;
        }

        if (checkSubscribeError(rsp)) {// 有其他错误导致不能进入房间
            ChatRoomHelper.dismissLoading((FragmentActivity) activity);
            return;
        }

        // Codes 0 and 6 both count as entered; the room page opens with the id stored by
        // enterRoom, not one read from the response.
        switch (rsp.code) {
            case 6://房间已经订阅成功
            case 0://正常可以进入房间
            {
                Logger.withTag(TAG).log("onRoomSubscribe 可以进入房间");
                // currentRoomId holds the room id; the RTC handlers below pass it to
                // setUserState. leaveRoom resets it to 0.
                AppState.currentRoomId = roomId;
                AppState.inRoom = true;
                sendJoinRoomPush();
                PageLauncher.openChatRoom(activity, roomId);
                break;
            }

            default:
            {
                // Code 15 clears inRoom and shows the closed-room toast. Any other code keeps
                // inRoom only if the room manager reports the room active, so an existing session
                // is not dropped.
                if (rsp.code == 15) {//房间已关闭
                    AppState.inRoom = false;
                    ToastUtils.show(R.string.room_subroom_havebeen_close_please_contact);
                } else if (RoomManagerUtils.isRoomActive()) {//房间已经激活
                    AppState.inRoom = true;
                } else {
                    AppState.inRoom = false;
                }
                break;
            }
        }

        // Reached for codes 0 and 6 and for the default branch; the heartbeat starts only when
        // inRoom is set, so a room that was not opened, such as code 15, gets no heartbeat.
        ChatRoomHelper.dismissLoading((FragmentActivity) activity);
        if (AppState.inRoom) {
            startHeartbeat();
        } else {
            stopHeartbeat();
        }
    }

    /**
     * 如果之前取消的房间ID，则无法发出推送
     */
    private void cancelJoinRoomPush() {
        // Only removes a queued message; a push request already sent cannot be called back.
        Logger.withTag(TAG).log("cancel join room push to server. " + SystemClock.elapsedRealtime());
        pushHandler.removeMessages(joinPushWhat);
    }

    private void sendJoinRoomPush() {//只有房主时走这里
        // Schedules the follow push only when the room being entered is the user's own room; any
        // other room returns here.
        if (roomId <= 0 || roomId != UserSession.getOrCreateMyOwnRoomId()) return;

        // Cancelling first keeps at most one join push pending, even if entering repeats within 30
        // s.
        cancelJoinRoomPush();
        Logger.withTag(TAG).log("join room push to server. " + SystemClock.elapsedRealtime());
        long thisRoomId = roomId;
        Message msg = new Message();
        msg.what = joinPushWhat;
        // The room id travels with the message, so the handler can tell whether the user is still
        // in that same room when it fires.
        msg.obj = thisRoomId;
        pushHandler.sendMessageDelayed(msg, 30_000);//延迟30s发送
    }

    private static int joinPushWhat = 909;

    /**
     * Bound to the main looper, so the delayed push check runs on the main thread.
     */
    private Handler pushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == joinPushWhat) {
                final long theRoomId = (long) msg.obj;
                // Sends only if the user is still in the same owned room after the delay; leaving
                // or switching rooms in those 30 s drops the push.
                if (theRoomId == roomId && roomId > 0 && roomId == UserSession.getOrCreateMyOwnRoomId()) {
                    Logger.withTag(TAG).log("handler join room push to server. begin " + SystemClock.elapsedRealtime());
                    MaiMaiAgent.roomPushFollow(UserIdHelper.getLoginUserId().lUid).subscribe(new ResponseObserver<HttpResponse<PushFollowRsp>>() {
                        @Override
                        protected void onSuccess(HttpResponse<PushFollowRsp> value) {
                            Logger.withTag("MaiMaiAgent").log("/room/push/follow %s", value);
                        }

                        @Override
                        protected void onFailure(BaseException e) {

                        }
                    });
                }
            }
        }
    };

    private void startHeartbeat() {
        // Stopping first means entering again replaces the timer instead of adding a second one.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, AppState.netConfig.get().roomReartbeatInterval * 1000, AppState.netConfig.get().roomReartbeatInterval * 1000);

        Logger.withTag(TAG).log("handleStartRoomHeartbeat.");
    }

    /**
     * Static because it only touches the static timer; the finally block clears the reference
     * whether cancel succeeds or throws.
     */
    private static void stopHeartbeat() {
        if (heartbeatTimer == null) return;
        try {
            heartbeatTimer.cancel();
        } catch (Exception e) {
            heartbeatTimer = null;
        } finally {
            heartbeatTimer = null;
        }
        Logger.withTag(TAG).log("handleStopRoomHeartBeat.");
    }

    @Subscribe
    public void BanNotify(BanNotify e) {
        if (e == null) return;

        // Only eType 1 resets the room; other ban types are ignored here.
        switch (e.eType) {
            case 1://封号
            {
                if (1 == e.eType) {
                    resetRoom(roomId);
                }
                break;
            }

            default:
                break;
        }
    }

    @Subscribe
    public void KickRoomUsrNotify(KickRoomUsrNotify e) {
        // Reacts only when the kicked user is the current user; it closes the floating window
        // first and then resets the room.
        if (e == null || e.tInfo == null || e.tInfo.lUid != UserSession.getUid2()) return;

        sendMessage(new FloatMessages.FloatCloseMessage());
        resetRoom(roomId);
    }

    /***************************************************************************************************
     * RTC
     ***************************************************************************************************/

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnJoinChannelSuccess(Holders.StringLongIntTriple holder) {
        Logger.withTag(TAG).log("OnAgoraJoinChannelSuccess -- channel: " + holder.text + " | uid: " + holder.longValue);

        if (holder == null) return;

        // RTC events for other users' joins are ignored; only the local user's join sets the mic
        // state.
        if (holder.longValue != UserSession.getUid2()) {
            Logger.withTag(TAG).log("OnAgoraJoinChannelSuccess -- return, uid is not current login user");
            return;
        }

        // The owner gets mic state 1 and openVoiceCode right after app launch, otherwise state 2
        // and closeVoiceCode, both tied to the roomId field. Other users are set against
        // AppState.currentRoomId instead.
        if (RoomManagerUtils.isRoomOwner(UserSession.getUid2())) {
            if (AppState.firstLaunch) {//刚启动APP，默认关麦
                RoomManagerUtils.setUserState(roomId, 1);
                ChatRoomHelper.switchVoiceByState(ChatMessageModule.openVoiceCode);
            } else {
                RoomManagerUtils.setUserState(roomId, 2);
                ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
            }
        } else {
            RoomSeatInfo seatInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
            if (seatInfo != null) {
                // A seated user gets the open path only right after launch and when both the local
                // mic and the seat's eMIC read 0; the recording volume signal is also turned off
                // there.
                if (AppState.firstLaunch && RoomManagerUtils.getUserMicByUid(UserSession.getUid2()) == 0 && seatInfo.eMIC == 0) {//若刚启动APP，且服务器传过来的发言状态也是关闭时
                    ChatRoomHelper.switchVoiceByState(ChatMessageModule.openVoiceCode);
                    RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
                    OpenCallManager.getInstance().updateRecordingSignalVolume(false);
                } else {
                    ChatRoomHelper.switchVoiceByState(ChatMessageModule.closeVoiceCode);
                    RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                }
            } else {//普通用户
                ChatRoomHelper.switchVoiceByState(ChatMessageModule.offSeatVoiceCode);
                RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
            }
        }

        // After the mic state is set, playback follows the engine's current voice value: 0 or less
        // closes audio, and a positive value reopens with that value.
        int currentVoice = OpenCallManager.getInstance().getCurrentVoice();
        if (currentVoice <= 0) {
            OpenCallManager.getInstance().closeAudio();
        } else {
            OpenCallManager.getInstance().openAudio(currentVoice);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnUserOffline(Holders.LongIntPair holder) {
        Logger.withTag(TAG).log("OnAgoraUserOffline -- " + holder);
    }

    //设置是否让自己说话
    @Subscribe
    public void UpdateMicStateEvent(ChatRoomResults.SeatPositionHolder holder) {
        // The holder's position goes directly to switchVoiceByState as the voice state code.
        if (holder == null) return;
        ChatRoomHelper.switchVoiceByState(holder.position);
    }

    @Subscribe
    public void onControleVoicePop(ChatRoomResults.ModeFlags signal) {
        // The flag chooses between opening audio in the given mode and closing it.
        if (signal.flag) {
            OpenCallManager.getInstance().openAudio(signal.mode);
        } else {
            OpenCallManager.getInstance().closeAudio();
        }
    }

    @Subscribe
    public void onQuitChannelRsp(TUnsubRsp rsp) {
        // Passes the room id on only while a room is set; with no room or no response nothing is
        // posted.
        if (roomId <= 0 || rsp == null) return;

        Logger.withTag(TAG).log("quitChannel resCode: " + rsp.iResCode);
        sendMessage(new ChatRoomResults.RoomIdOnly(roomId));
    }

    /**
     * Order matters: the heartbeat stops first, and the room state and mute entries are cleared
     * while roomId still holds the old value, before it is zeroed. Pass false to keep the
     * websocket subscription.
     */
    public void leaveRoom(boolean gotoUnsubscribe) {
        Logger.withTag(TAG).log("leaveChannel room:%d", roomId);

        stopHeartbeat();

        RoomManagerUtils.removeRoomState(roomId);

        if (gotoUnsubscribe) {
            Logger.withTag(TAG).info("quitChannel: " + roomId);
            WebSocketUtils.unsubscribe();
        }

        RoomAgoraManager.getInstance().clearMute(roomId);
        roomId = 0;

        // The RTC channel and mixing are stopped after the room id is cleared; the app-wide room
        // fields, notification and welcome flag are reset last.
        OpenCallManager.getInstance().leaveChannel();

        //停止混音
        MixAudioHelper.getInstance().stopMix(false);

        AppState.currentRoomId = 0;
        AppState.mixPlayShowing = false;

        AppState.currentRoom = new RoomInfo();

        NotificationHelper.clearRoomNotify();

        AppState.welcomeSent = false;
    }
}
