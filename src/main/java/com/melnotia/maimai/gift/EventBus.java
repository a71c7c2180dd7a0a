/*
 * Routes gift and game-room events through a singleton built on BaseEventMessenger. The subscriber
 * methods take server push packets (random-game, single gift, multi-gift) and a seat request
 * event, filter them, and repost them as GiftDataHolders wrappers through sendMessage. Gift
 * packets also become chat notices through postGiftMessage. sendMultiGift sends a gift batch over
 * HTTP, turns the response into the same local events through dispatchGiftResult, and maps server
 * result codes to toasts or marker messages. A successful batch is kept in the static pendingGift,
 * so resendPendingGift can repeat it until clearPendingGift clears it.
 */
package com.melnotia.maimai.gift;

import android.content.Context;
import android.text.TextUtils;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.Gift;
import com.melnotia.maimai.net.model.jce.GameSingleRandNotify;
import com.melnotia.maimai.net.model.jce.GetGameSingleRandReq;
import com.melnotia.maimai.net.model.jce.GetGameSingleRandRsp;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SendGiftInfo;
import com.melnotia.maimai.net.model.jce.SendMultiGiftReq;
import com.melnotia.maimai.net.model.jce.SendMultiGiftRsp;
import com.melnotia.maimai.net.model.jce.SenderInfo;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventBus extends BaseEventMessenger {
    private static volatile EventBus instance = null;

    /**
     * Double-checked lazy creation: because instance is volatile, a thread that skips the lock
     * still sees a fully built object. The lock is taken on UserManager.class, not on this class.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a background thread. A packet is dropped when its operator is missing or has a uid
     * of zero or less.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGameSingleRandNotify(GameSingleRandNotify pkt) {
        if (null != pkt) {
            if (null != pkt.tOPerator && pkt.tOPerator.lUid > 0L) {
                sendMessage(new GiftDataHolders.RandNotifyHolder(pkt));
            }
        }
    }

    @Subscribe
    public void onGiftNotify(GiftNotify pkt) {
        if (null == pkt) return;
        if (pkt.isNew == 1) return;
        // Skips packets whose sender uid equals UserSession.getUid2(). sendMultiGift builds the
        // notices for its own sends from the HTTP response instead. tSender and tAccepter are read
        // without a null check.
        if (pkt.tSender.lUid == UserSession.getUid2()) return;
        // Both parties need a positive uid. The packet then goes out twice: once as a
        // GiftNotifyHolder and once as a chat notice.
        if(pkt.tSender.lUid > 0 && pkt.tAccepter.lUid > 0) {
            sendMessage(new GiftDataHolders.GiftNotifyHolder(pkt));
            postGiftMessage(pkt);
        }
    }

    @Subscribe
    public void onMutliGiftNotify(MultiGiftNotify pkt) {
        if (null != pkt && null != pkt.tAccepter && pkt.tAccepter.size() > 0) {
            // This is posted for every packet with at least one accepter, before the sender check,
            // so it also goes out when the sender is UserSession.getUid2().
            sendMessage(new GiftDataHolders.MultiGiftHolder(pkt));
            if(pkt.tSender.lUid == UserSession.getUid2()) return;
            if(pkt.tAccepter.size() == 1) {
                // A single accepter is rerouted through onGiftNotify as a plain GiftNotify, so it
                // gets the same uid checks, one GiftNotifyHolder and one chat notice.
                onGiftNotify(new GiftNotify(pkt.tSender, pkt.tAccepter.get(0), pkt.iGiftId, pkt.iGiftNum, pkt.iAmount, 0));
            } else {
                // With several accepters there is one MultiGiftBroadcast, then one chat notice per
                // non-null accepter, without the positive-uid checks that onGiftNotify applies.
                sendMessage(new GiftDataHolders.MultiGiftBroadcast(pkt));
                for (RoomUserInfo userInfo : pkt.tAccepter) {
                    if (userInfo == null) continue;
                    postGiftMessage(new GiftNotify(pkt.tSender, userInfo, pkt.iGiftId, pkt.iGiftNum, pkt.iAmount, 0));
                }
            }

        }
    }

    /**
     * Asks the server for a random-game result when a GameRoomInfo event arrives. Nothing is sent
     * unless the login uid is positive.
     */
    @Subscribe
    public void onSendSeatEmotion(GiftDataHolders.GameRoomInfo event) {
        if (null == event) return;
        if (UserIdHelper.getLoginUserId().lUid > 0) {
            GetGameSingleRandReq pkt = new GetGameSingleRandReq(UserIdHelper.getLoginUserId().lUid, event.roomId, event.gameType.value(), event.seatCount);
            // The request object only gathers the values; its fields are then passed one by one to
            // the HTTP call.
            MaiMaiAgent.roomGamesSingleRand(pkt.lUid, pkt.lRoomId, pkt.eType, pkt.iEmojiId)
                    .subscribe(new ResponseObserver<HttpResponse<GetGameSingleRandRsp>>() {

                        @Override
                        public boolean isOk(int responseCode) {
                            // Code 119 counts as ok, so it reaches onSuccess and shows the
                            // empty-seat toast instead of taking onFailure's log-only path.
                            if (responseCode == 119) {
                                return true;
                            }
                            return super.isOk(responseCode);
                        }

                        @Override
                        protected void onFailure(BaseException exception) {
                            Logger.withTag("MaiMaiAgent").log(exception, "/room/games/singleRand");
                        }

                        @Override
                        protected void onSuccess(HttpResponse<GetGameSingleRandRsp> rsp) {
                            Logger.withTag("MaiMaiAgent").log("/room/games/singleRand %s", rsp);
                            if (!rsp.success && rsp.code == 119) {
                                ToastUtils.show(R.string.room_noone_in_the_seat);
                            }
                        }
                    });
        }
    }

    private static GiftDataHolders.GiftSendBatch pendingGift = null;

    public static void clearPendingGift() {
        pendingGift = null;
    }

    @Override
    public void init2(Context appCtx) {
        bind();
    }

    /**
     * Sends a gift batch. An event with null or empty giftIds does nothing. The last constructor
     * argument is the fixed value 1.
     */
    public void sendMultiGift(final GiftDataHolders.GiftSendBatch event) {
        if (null != event && null != event.giftIds && event.giftIds.size() > 0) {
            SendMultiGiftReq pkt = new SendMultiGiftReq(UserIdHelper.getLoginUserId(), event.giftIds, event.count, event.index, event.timestamp, 1);
            MaiMaiAgent.roomMemberGift(pkt.tId.lUid, pkt.lRoomId, pkt.iGiftNum, pkt.iGiftId, pkt.iBatch, (ArrayList<Long>) pkt.vTids)
                    .subscribe(new ResponseObserver<HttpResponse<SendMultiGiftRsp>>() {

                        @Override
                        public boolean isOk(int responseCode) {
                            // These codes reach onSuccess, where each one gets its own handling.
                            // Any other non-ok code lands in onFailure, which shows the exception
                            // message as a toast when there is one.
                            switch (responseCode) {
                                case 251:
                                case 302:
                                case 11000:
                                case 254:
                                case 255:
                                    return true;
                            }
                            return super.isOk(responseCode);
                        }

                        @Override
                        protected void onFailure(BaseException exception) {
                            Logger.withTag("MaiMaiAgent").log(exception, "room/member/gift %s");
                            if (!TextUtils.isEmpty(exception.getMessage())) {
                                ToastUtils.show(exception.getMessage());
                            }
                        }

                        @Override
                        protected void onSuccess(HttpResponse<SendMultiGiftRsp> rsp) {
                            Logger.withTag("MaiMaiAgent").log("room/member/gift %s", rsp);

                            SendMultiGiftRsp data = rsp.data;
                            // This runs before the success check, so accepters returned with a
                            // non-success code still produce local notices.
                            if (null != data && null != data.tAccepters && data.tAccepters.size() > 0) {
                                dispatchGiftResult(data);
                            }

                            if (rsp.success) {
                                // Only a successful batch is remembered for resendPendingGift.
                                pendingGift = event;
                                sendMessage(new GiftDataHolders.GiftStatusMarker());
                            } else {
                                // Example: code 302 shows the insufficient-gift toast. Code 251
                                // has no branch of its own, so it shows rsp.message and then also
                                // posts GiftEventMarker.
                                if (254 == rsp.code || 255 == rsp.code) {
                                    ToastUtils.show(R.string.failed);
                                } else if (11000 == rsp.code) {
                                    sendMessage(new GiftDataHolders.GiftPlaceholder());
                                } else if (302 == rsp.code) {
                                    ToastUtils.show(R.string.room_gift_insufficient);
                                } else {
                                    ToastUtils.show(rsp.message);
                                }

                                if (251 == rsp.code) {
                                    sendMessage(new GiftDataHolders.GiftEventMarker());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Announces a batch stamped with AppState.currentRoomId, then resends the stored batch with
     * its original timestamp.
     */
    public void resendPendingGift() {
        if (null != pendingGift) {
            sendMessage(new GiftDataHolders.GiftSendBatch(pendingGift.count, pendingGift.index, pendingGift.giftIds, AppState.currentRoomId));
            // If this succeeds, sendMultiGift stores the same batch again, so it stays pending
            // until clearPendingGift is called.
            sendMultiGift(pendingGift);
        }
    }

    /**
     * Turns a send response into the same local events a server push would give. postGiftMessage
     * reads pkt.tSender, so that field is used without a check.
     */
    private void dispatchGiftResult(SendMultiGiftRsp pkt) {
        if (null == pkt) return;
        ArrayList<RoomUserInfo> accepters = (ArrayList<RoomUserInfo>) pkt.tAccepters;
        if (null == accepters || accepters.size() <= 0) return;

        // One accepter: a chat notice, then a GiftNotifyHolder. Several accepters: a chat notice
        // for each, then one MultiGiftBroadcast built from a fresh MultiGiftNotify.
        if (accepters.size() == 1) {
            GiftNotify notify = new GiftNotify(pkt.tSender, accepters.get(0), pkt.iGiftId, pkt.iGiftNum, pkt.iAmount, 0);
            postGiftMessage(notify);
            sendMessage(new GiftDataHolders.GiftNotifyHolder(notify));
        } else {
            for (RoomUserInfo userInfo : accepters) {
                postGiftMessage(new GiftNotify(pkt.tSender, userInfo, pkt.iGiftId, pkt.iGiftNum, pkt.iAmount, 0));
            }

            MultiGiftNotify notify = new MultiGiftNotify();
            notify.iAmount = pkt.iAmount;
            notify.iGiftId = pkt.iGiftId;
            notify.iGiftNum = pkt.iGiftNum;
            notify.tSender = pkt.tSender;
            // The fresh notify's list may be null, so one is created here. clear and addAll then
            // fill it with the response's accepters.
            if (null == notify.tAccepter) {
                notify.tAccepter = new ArrayList<>();
            }
            notify.tAccepter.clear();
            notify.tAccepter.addAll(accepters);
            sendMessage(new GiftDataHolders.MultiGiftBroadcast(notify));
        }
    }

    /**
     * Builds the chat-line notice for one gift: sender and receiver names, rich and aristocracy
     * levels, and count. Gift icon and name are filled only when GiftUtil.findGift knows the id;
     * otherwise they stay unset. The notice's user is uid 0 with an empty nickname, and the room
     * id comes from RoomManagerUtils.getMatchRoomId(), not from the packet.
     */
    private void postGiftMessage(GiftNotify pkt) {
        MessageNotice msg = new MessageNotice();
        SendGiftInfo giftInfo = new SendGiftInfo();
        giftInfo.sSendNickName = pkt.tSender.sNickName;
        giftInfo.sRcvNickName = pkt.tAccepter.sNickName;
        giftInfo.iSendRichLevel = pkt.tSender.iRichLevel;
        giftInfo.setiSendAristocracyLevel(pkt.tSender.aristocracyLevel);
        giftInfo.setiSendAristocracyIcon(pkt.tSender.aristocracyIcon);
        giftInfo.iRcvRichLevel = pkt.tAccepter.iRichLevel;
        giftInfo.setiRcvAristocracyLevel(pkt.tAccepter.aristocracyLevel);
        giftInfo.setiRcvAristocracyIcon(pkt.tAccepter.aristocracyIcon);
        giftInfo.iGiftNum = pkt.iGiftNum;
        msg.eType = 4116;
        Gift gift =  GiftUtil.findGift(pkt.iGiftId);
        if (gift != null) {
            giftInfo.sGiftUrl = gift.getgUrl();
            giftInfo.sGiftName = gift.getGiftName();
        }
        msg.tGiftInfo = giftInfo;
        msg.tUserInfo = new SenderInfo();
        msg.tUserInfo.lUid = 0;
        msg.tUserInfo.sNickName = "";
        msg.lRoomId = RoomManagerUtils.getMatchRoomId();
        sendMessage(new ChatEvents.NoticeEvent(msg));
    }

}
