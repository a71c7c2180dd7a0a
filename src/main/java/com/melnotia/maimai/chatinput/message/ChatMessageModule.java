/*
 * Singleton that turns chat send events into HTTP room messages and turns incoming MessageNotice
 * objects into NoticeEvents. A send goes to the server first, and only after a successful response
 * is a NoticeEvent for the user's own message built locally and posted. Incoming notices from the
 * logged-in uid are dropped, so the user's own messages surface through that local path instead.
 * init2 calls bind.
 */
package com.melnotia.maimai.chatinput.message;

import android.content.Context;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.SendMessageReq;
import com.melnotia.maimai.net.model.jce.SendMessageRsp;
import com.melnotia.maimai.net.model.jce.SenderInfo;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import org.greenrobot.eventbus.Subscribe;

import tv.master.common.R;

public class ChatMessageModule extends BaseEventMessenger   {
    public static final String TAG = "ChatModule";

    public static int offSeatVoiceCode = -1;
    public static int closeVoiceCode = 1;

    /**
     * Set to AppState.currentRoomId each time a notice for that room arrives.
     */
    public static long lastRoomId;
    private static volatile ChatMessageModule instance;

    public static int openVoiceCode = 0;

    /**
     * Double-checked locking; the volatile field makes the instance built by one thread visible to
     * the others.
     */
    public static ChatMessageModule getInstance() {
        if (instance == null) {
            synchronized (ChatMessageModule.class) {
                if (instance == null) {
                    instance = new ChatMessageModule();
                }
            }
        }
        return instance;
    }


    @Subscribe
    public void onMessage(MessageNotice notice) {
        // Notices without sender info or with a non-positive sender uid are ignored.
        if (notice != null && notice.tUserInfo != null && notice.tUserInfo.lUid > 0) {
            // When the room id equals AppState.currentRoomId, it is stored in lastRoomId. The
            // current user's own notices also take the local nickname.
            if (AppState.currentRoomId == notice.lRoomId) {
                lastRoomId = AppState.currentRoomId;
                if (AppState.userInfo != null && AppState.userInfo.get() != null && notice.tUserInfo.lUid == AppState.userInfo.get().lUid) {
                    notice.tUserInfo.sNickName = AppState.userInfo.get().sNick;
                }
            }
            Logger.withTag(TAG).log("onMessage -- " + notice.toString());
            // Dropped when the sender matches UserSession.getUid2(); while that uid is not
            // positive this check drops nothing. Passing notices go to the inherited sendMessage,
            // not the subscribed overloads below.
            if (notice != null && notice.tUserInfo != null && notice.tUserInfo.lUid != 0
                    && (UserSession.getUid2() <= 0 || notice.tUserInfo.lUid != UserSession.getUid2())) {
                sendMessage(new ChatEvents.NoticeEvent(notice));
            }
        }
    }

    @Override
    public void init2(Context context) {
        bind();
    }

    @Subscribe
    public void sendMessage(ChatEvents.PlainTextEvent event) {
        // Type codes used by these three handlers: plain text 0, shortcut reply 2, emoji 1.
        sendToServer(event.getContent(), 0);
    }

    @Subscribe
    public void sendMessage(ChatEvents.ShortcutTextEvent event) {
        sendToServer(event.getContent(), 2);
    }

    @Subscribe
    public void sendMessage(ChatEvents.EmojiTextEvent event) {
        sendToServer(event.getContent(), 1);
    }

    /**
     * Rebuilds the just-sent message as a MessageNotice from local profile data, since onMessage
     * filters the user's own notices. Requires AppState.userInfo to hold a loaded user; the room
     * id comes from RoomManagerUtils.getMatchRoomId(), not AppState.currentRoomId.
     */
    private void postLocalMessage(String content, int type) {
        MessageNotice messageNotice = new MessageNotice();
        messageNotice.eType = type;
        SenderInfo senderInfo = new SenderInfo();
        senderInfo.lUid = UserSession.getUid2();
        senderInfo.sNickName = AppState.userInfo.get().sNick;
        senderInfo.avatar = AppState.userInfo.get().sAvatar;
        messageNotice.tUserInfo = senderInfo;
        messageNotice.sContent = content;
        messageNotice.lRoomId = RoomManagerUtils.getMatchRoomId();
        messageNotice.iRichLevel =AppState.userInfo.get().iRichLevel;
        messageNotice.tUserInfo.setAristocracyLevel(AppState.userInfo.get().aristocracyLevel);
        messageNotice.tUserInfo.setAristocracyIcon(AppState.userInfo.get().aristocracyIcon);
        messageNotice.iCharmLevel = AppState.userInfo.get().iCharmLevel;
        sendMessage(new ChatEvents.NoticeEvent(messageNotice));
    }

    private void sendToServer(final String content, final int type) {
        SendMessageReq info = new SendMessageReq();
        info.eType = type;
        info.tId = UserIdHelper.getLoginUserId();
        info.sContent = content;
        MaiMaiAgent.roomMessage(UserIdHelper.getLoginUserId().lUid, content, type)
                            .subscribe(new ResponseObserver<HttpResponse<SendMessageRsp>>() {
                                @Override
                                protected void onFailure(final BaseException e) {
                                    ToastUtils.show(R.string.failed);
                                }

                                @Override
                                protected void onSuccess(HttpResponse<SendMessageRsp> response) {
                                    Logger.withTag("MaiMaiAgent").log("/room/message %s", response);
                                    // The local copy is posted only on success, so a failed send
                                    // never appears; a failed call gets a generic toast and an
                                    // unsuccessful response a message chosen by its code.
                                    if (response.success) {
                                        postLocalMessage(content, type);
                                    } else {
                                        ToastUtils.show(ErrorMessages.getChatErrorMessage(response.code));
                                    }
                                }
                            });

    }
}
