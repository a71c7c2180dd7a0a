/*
 * Reacts to event-bus messages about the signed-in user (bans, forced kick-outs, login responses,
 * avatar and photo uploads, profile edits) and turns them into server requests, AppState updates
 * and follow-up events. Several handlers chain through each other: a cropped avatar becomes an
 * AvatarUpdateEvent, which onUpdateAvatar uploads as type 1, and the matching UploadSuccessEvent
 * or UploadFailEvent comes back to this class. The ban, kick-out and invalid-token paths all end
 * in logout2. logout2 resets room and session state, navigates to login and sends a LogoutEvent,
 * which onLogoutSuccessEvent handles by stopping mixing and pausing downloads. getInstance lazily
 * creates a shared instance.
 */
package com.melnotia.maimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.component.AppActions;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.core.app.EventMessages;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.chatroom.RoomEntryManager;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.module.mix.MixDownloadManager;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.BanNotify;
import com.melnotia.maimai.net.model.jce.EditPhotoListRsp;
import com.melnotia.maimai.net.model.jce.EditRoomDescRsp;
import com.melnotia.maimai.net.model.jce.GetUserInfoRsp;
import com.melnotia.maimai.net.model.jce.OtherLoginNotify;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.TLoginRsp;
import com.melnotia.maimai.net.model.jce.UpdateMUserInfoRsp;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.user.clip.AvatarClipLauncher;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.StorageUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import io.agora.openacall.OpenCallManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserManager extends BaseEventMessenger {
    private final static String TAG = "UserModule";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile UserManager mInstance = null;

    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void BanNotify(BanNotify notify){

        if(notify == null)
            return;

        // Only eType 0 takes the ban path; other types are ignored. The ban time goes out in a
        // TimestampHolder, which UserBanEvent below receives, and logout2(false) leaves
        // notifyServer false in the resulting LogoutEvent.
        if(0 == notify.eType)
        {
            //封禁
            sendMessage(new EventModels.TimestampHolder(notify.iTime));
            logout2(false);
        }
    }

    @Subscribe
    public void UserBanEvent(EventModels.TimestampHolder userInfoBan){
        if (userInfoBan != null) {

            // The ban timestamp is stored before BanRefreshEvent goes out, so listeners refreshing
            // on that event can read it.
            DefaultValues.defaultId = userInfoBan.timestamp;

            sendMessage(new LoginInterface.BanRefreshEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onClipImageSuccessed(AvatarClipLauncher.ClipSourceEvent event) {
        if (event != null) {
            // The clip path is resolved to a storage path first; onUpdateAvatar receives this
            // event and uploads the file as type 1.
            sendMessage(new LoginInterface.AvatarUpdateEvent(StorageUtils.getStoragePath(Utils.getApp(), event.path)));
        }
    }

    @Subscribe
    public void onEnterRoom(EventMessages.EnterRoomEvent event) {
        PageLauncher.openUserManager(event.activity, event.roomId, event.roomType);
    }

    /**
     * A deep link opens the home screen on the event's tab, which enters the linked room.
     */
    @Subscribe
    public void onPlaneEvent(EventMessages.PlaneEvent event) {
        PageLauncher.openHomePageWithUrl(event.context, event.type, event.roomId);
    }

    @Subscribe
    public void onEvent(EventMessages.KickoutEvent kickoutEvent) {
        // A kick-out that arrives while already logged out does nothing.
        if (UserSession.isLoggedIn()) {
            logout2(false);
        }
    }

    @Subscribe
    public void onKickOutEvent(OtherLoginNotify otherLoginNotify) {
        // getUid2 is read before logout2 calls clearUserSession.
        EventModels.RecordInfo recordInfo = new EventModels.RecordInfo(UserSession.getUid2(),otherLoginNotify.iTime,otherLoginNotify.sGuid);

        // Unlike the ban, kickout and token paths, this one passes true, which travels in the
        // LogoutEvent. RecordInfo goes out last, after the session is cleared, carrying the uid
        // captured above.
        logout2(true);

        AppState.kickedOut = true;

        sendMessage(recordInfo);
    }

    @Subscribe
    public void onLogoutSuccessEvent(LoginInterface.LogoutEvent logoutEvent) {
        // Runs in response to the LogoutEvent that logout2 posts, so each logout also stops mixing
        // and pauses the mix download tasks.
        MixAudioHelper.getInstance().stopMix(false);
        MixDownloadManager.getInstance().pauseAllTasks();
    }

    @Subscribe
    public void onTLoginRsp(TLoginRsp rsp) {
        Logger.withTag(TAG).debug("onTLoginRsp " + rsp.toString());

        // Codes not listed fall through the switch with no action.
        switch (rsp.iResCode){
            case 12:
                //提示登录失效并退出登录
                ToastUtils.show(R.string.login_token_is_invalid_please_again);
                logout2(false);
                break;
            case 99:
                //没有任何操作
                break;
            case 11:
                //发送用户禁止消息
                sendMessage(new EventModels.TimestampHolder(System.currentTimeMillis()/1000 + rsp.iRetCd));
                break;
            case 15:
                //聊天室已经关闭
                ToastUtils.show(R.string.room_subroom_been_closed_please_contact_roomowner);
                sendMessage(new ChatRoomResults.RoomEmptyAck());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateAvatar(LoginInterface.AvatarUpdateEvent avatarUpdateEvent) {
        // Uploads only when a path is present; type 1 marks the upload as an avatar, which decides
        // how the success and failure handlers below react.
        if (avatarUpdateEvent != null && avatarUpdateEvent.url != null) {
            ImageUploadUtils.getInstance().uploadImage(avatarUpdateEvent.url, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateUserinfo(LoginInterface.UpdateUserInfoRequest userInfoUpdateEvent) {
        if (userInfoUpdateEvent != null) {
            UserInfo userInfo = userInfoUpdateEvent.userInfo;
            if (userInfo != null) {
                updateUserInfo(userInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUploadUserAvatarFailed(ImageUploadUtils.UploadFailEvent event) {
        // Upload types mirror the success handler: type 1 is an avatar and reports AvatarFailEvent
        // with code -1, type 3 is a profile photo and only shows a toast, and other types are
        // ignored.
        if (event != null && event.type == 1) {
            sendMessage(new LoginInterface.AvatarFailEvent(-1, ""));
        } else if (event != null && event.type == 3) {
            ToastUtils.show(R.string.operation_failed);
        }
    }

    @Subscribe
    public void query(LoginInterface.RefreshUserInfo message) {
        if (message != null) {
            // Any non-null RefreshUserInfo triggers a fetch of the signed-in user's info.
            queryUserInfo(null, false);
        }
    }

    /**
     * Unlike logout2, this leaves the session intact. It signals other components through a local
     * broadcast, marks the app as not in the foreground and tears down the call and IM
     * connections. It then reopens HomePageActivity with an exit extra and no transition
     * animation.
     */
    public void leaveApp(Activity activity) {
        Logger.withTag(TAG).warn("leaveApp");

        LocalBroadcastManager.getInstance(AppContext.get()).sendBroadcast(new Intent("maimai_exit_app"));
        SpUtils.putBoolean(AppContext.get(), "Fore_Ground", false);
        OpenCallManager.getInstance().onDestroy();
        WebSocketManager.getImManager().logout();

        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("EXTRA_EXIT", "EXTRA_EXIT_STRING");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    /**
     * Overloads the other onUpdateUserinfo; the event bus tells the two apart by parameter type.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateUserinfo(final ImageUploadUtils.UploadSuccessEvent successEvent) {
        if (successEvent == null) {
            return;
        }
        if (successEvent.type == 1) {

            // For an avatar, the user record and the room record are updated by two independent
            // requests; only the first one's outcome is reported, and the room update's result is
            // ignored.
            MaiMaiAgent.userAvatarUpdate(UserIdHelper.getLoginUserId().lUid, successEvent.url).subscribe(new ResponseObserver<HttpResponse<UpdateMUserInfoRsp>>() {
                @Override
                protected void onFailure(BaseException e) {
                    e.printStackTrace();
                    Logger.withTag("MaiMaiAgent").log(e,"/user/avatar/update: %s");
                    String err = ErrorMessages.getGeneralErrorMessage(e.getmErrCode(), 0);
                    ToastUtils.show(err);
                }

                @Override
                protected void onSuccess(HttpResponse<UpdateMUserInfoRsp> rsp) {
                    Logger.withTag("MaiMaiAgent").log("/user/avatar/update: %s", rsp);
                    UserInfo info = AppState.userInfo.get();
                    // A missing UserInfo is created first, so the new avatar can be stored even
                    // before profile data has loaded.
                    if (info == null) {
                        info = new UserInfo();
                        AppState.userInfo.set(info);
                    }
                    info = AppState.userInfo.get();
                    info.sAvatar = successEvent.url;
                    AppState.userInfo.set(info);
                    EventBusHelper.sendMessage(new LoginInterface.AvatarUpdateSuccess());
                }
            });
            // Only the avatar URL and the user id are filled in; the other arguments are empty
            // strings.
            MaiMaiAgent.roomInfoUpdate(UserIdHelper.getLoginUserId().lUid, "",
                    "", successEvent.url, UserIdHelper.getLoginUserId().lUid, "").subscribe(new ResponseObserver<HttpResponse<EditRoomDescRsp>>() {
                @Override
                protected void onFailure(BaseException e) {

                }

                @Override
                protected void onSuccess(HttpResponse<EditRoomDescRsp> rsp) {

                }
            });

        } else if (successEvent.type == 3) {
            // A profile photo is sent as a one-item add list with an empty delete list; the
            // response or the error goes out in EditPhotoListResult, with the other half null.
            ArrayList<UsrPhoto> addPhotoList = new ArrayList<>();
            UsrPhoto usrPhoto = new UsrPhoto();
            usrPhoto.sUrl = successEvent.url;
            addPhotoList.add(usrPhoto);
            ArrayList<Long> delPhotoList = new ArrayList<>();
            MaiMaiAgent.userPhotoEdit(UserIdHelper.getLoginUserId().lUid, addPhotoList, delPhotoList).subscribe(new ResponseObserver<HttpResponse<EditPhotoListRsp>>() {
                @Override
                protected void onFailure(BaseException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.failed);
                    UserManager.this.sendMessage(new ChatRoomResults.EditPhotoListResult(null, e));
                }

                @Override
                protected void onSuccess(HttpResponse<EditPhotoListRsp> response) {
                    UserManager.this.sendMessage(new ChatRoomResults.EditPhotoListResult(response.data, null));
                }
            });
        }

    }

    /**
     * notifyServer only travels inside the LogoutEvent; nothing here contacts the server directly.
     */
    private void postLogoutEvent(boolean notifyServer){
        LoginInterface.LogoutEvent logoutEvent = new LoginInterface.LogoutEvent();
        logoutEvent.notifyServer = notifyServer;
        sendMessage(logoutEvent);
    }

    /**
     * AppState takes the caller's UserInfo only after the server accepts it. Both the user and the
     * nickname events are sent on either outcome, so both kinds of listeners hear back.
     */
    private void updateUserInfo(final UserInfo userInfo) {
        Logger.withTag(TAG).warn("updateUserInfo."+userInfo.toString());

        MaiMaiAgent.userInfoUpdate(UserIdHelper.getLoginUserId().lUid, userInfo).subscribe(new ResponseObserver<HttpResponse<UpdateMUserInfoRsp>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log(e,"/user/info/update");
                // Both failure events carry the same code and message.
                String err = ErrorMessages.getGeneralErrorMessage(e.getmErrCode(), 2);
                UserManager.this.sendMessage(new LoginInterface.UserUpdateFailedEvent(e.getmErrCode(), err));
                UserManager.this.sendMessage(new LoginInterface.NickUpdateFailedEvent(e.getmErrCode(),err));
            }

            @Override
            protected void onSuccess(HttpResponse<UpdateMUserInfoRsp> response) {
                Logger.withTag("MaiMaiAgent").log("/user/info/update %s", response);
                AppState.userInfo.set(userInfo);
                UserManager.this.sendMessage(new LoginInterface.UserUpdateEvent());
                UserManager.this.sendMessage(new LoginInterface.NickUpdateSuccessEvent());
            }
        });
    }

    /**
     * currentRoomId is zeroed before resetRoom reads it, so resetRoom always receives 0. The
     * state resets sit in a try so a failure there still lets the socket logout, the navigation
     * and the LogoutEvent happen.
     */
    public void logout2(boolean notifyServer) {

        Logger.withTag(TAG).info("==logout==");
        try {
            AppState.currentRoomId = 0;
            AppState.mixPlayShowing = false;
            AppState.lastPingTime = 0;
            AppState.currentRoom = new RoomInfo();

            AppState.soundEnabled = true;
            UserSession.clearUserSession();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSocketManager.getImManager().logout();

        AppActions.goToLogin(AppContext.get());
        ComponentActions.logout(AppContext.get());

        AppState.closeGiftAllRoom.set(false);

        RoomEntryManager.getInstance().resetRoom(AppState.currentRoomId);

        OpenCallManager.getInstance().leaveChannel();
        sendMessage(new FloatMessages.FloatCloseMessage());

        // The LogoutEvent goes out after the call channel is left and floating windows are told to
        // close.
        postLogoutEvent(notifyServer);

        // Login state is reset last, after every other logout step has run.
        AppBootstrap.getInstance().resetLoginState();
    }

    private void queryUserInfo(final UserInfo userInfo, final boolean filtered) {
        Logger.withTag(TAG).warn("query.");
        // When not logged in, it returns without sending any result event.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        MaiMaiAgent.userInfo(UserSession.getUid2()).subscribe(new ResponseObserver<HttpResponse<GetUserInfoRsp>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                UserManager.this.sendMessage(new LoginInterface.UserInfoResultEvent(LoginInterface.EResult.NET_ERR, null));
            }

            @Override
            protected void onSuccess(HttpResponse<GetUserInfoRsp> response) {
                Logger.withTag("MaiMaiAgent").log("/user/info: %s", response);
                LoginInterface.UserInfoResultEvent event = new LoginInterface.UserInfoResultEvent();
                // tInfo may be null; setUserInfo then stores an empty UserInfo in AppState while
                // the event still carries null.
                UserInfo userInfo = response.data.tInfo;


                UserManager.this.setUserInfo(userInfo);

                event.userInfo = userInfo;
                event.result = LoginInterface.EResult.SUCCESS;

                UserManager.this.sendMessage(event);
            }
        });
    }

    /**
     * A null input is replaced by a blank UserInfo, so this path never stores null in
     * AppState.userInfo.
     */
    private void setUserInfo(UserInfo userInfo) {
        UserInfo newUser = userInfo;

        // setup user info
        if (newUser == null) {
            newUser = new UserInfo();
        }

        AppState.userInfo.set(newUser);
    }

    @Override
    public void init2(Context application) {
        bind();
    }
}
