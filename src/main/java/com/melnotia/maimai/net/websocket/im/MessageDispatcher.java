/*
 * Routes decoded server frames to events sent through EventBusHelper. When the class is first
 * initialized, its static block maps numeric notify uris to model classes in ClassRegistry, and
 * onNotify uses that map to turn a payload into a typed event. Chat notifies pick one target event
 * depending on which subscribers currently exist. Forced logout posts a fixed event, and subscribe
 * acks are parsed straight from the body. Handlers that parse JSON create a new Gson each time.
 */
package com.melnotia.maimai.net.websocket.im;

import com.google.gson.Gson;
import com.melnotia.log.Logger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.ChatMessageEvent;
import com.melnotia.maimai.event.NavMessageEvent;
import com.melnotia.maimai.event.SessionMessageEvent;
import com.melnotia.maimai.log.LogManager;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.jce.BanNotify;
import com.melnotia.maimai.net.model.jce.BroadcastNotify;
import com.melnotia.maimai.net.model.jce.CallReportNotify;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeNotify;
import com.melnotia.maimai.net.model.jce.ClearChatRoomNotify;
import com.melnotia.maimai.net.model.jce.EnterRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.EquipNotify;
import com.melnotia.maimai.net.model.jce.ExitRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.GameSingleRandNotify;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.MusicTimbreNotify;
import com.melnotia.maimai.net.model.jce.OtherLoginNotify;
import com.melnotia.maimai.net.model.jce.ParentRoomNumNotify;
import com.melnotia.maimai.net.model.jce.RoomInfoNotify;
import com.melnotia.maimai.net.model.jce.RoomLockNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatAllNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatUserNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfoNotify;
import com.melnotia.maimai.net.model.jce.RoomUserMICNotify;
import com.melnotia.maimai.net.model.jce.RoomUserPMSNNotify;
import com.melnotia.maimai.net.model.jce.SilentNotify;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomNotify;
import com.melnotia.maimai.net.model.jce.TSubRsp;
import com.melnotia.maimai.net.model.jce.UserEquipChangeNotify;
import com.melnotia.maimai.net.model.jce.UserLevelUpdateNotify;
import com.melnotia.maimai.net.model.jce.WholeServerGiftNotify;
import com.melnotia.maimai.net.websocket.NotifyResult;
import com.melnotia.maimai.net.websocket.WebSocketResponse;
import com.melnotia.maimai.registry.ClassRegistry;

import org.greenrobot.eventbus.EventBus;

/**
 * <P>消息分发器<p/>
 */
public class MessageDispatcher {
    private static final String TAG = "MessageDispatcher";

    static {
        // Each pair binds a uri to the class that onNotify deserializes the command into. A uri
        // left out here is acknowledged but dropped by onNotify. Registration runs once, when the
        // JVM initializes this class.
        ClassRegistry.register(2000L, MessageNotice.class);
        ClassRegistry.register(1101L, RoomUserMICNotify.class);
        ClassRegistry.register(1102L, RoomSeatNotify.class);
        ClassRegistry.register(1103L, RoomSeatUserNotify.class);
        ClassRegistry.register(1104L, RoomUserInfoNotify.class);
        ClassRegistry.register(1105L, RoomInfoNotify.class);
        ClassRegistry.register(1100L, RoomUserPMSNNotify.class);
        ClassRegistry.register(1106L, EnterRoomUsrNotify.class);
        ClassRegistry.register(1107L, ExitRoomUsrNotify.class);
        ClassRegistry.register(1108L, KickRoomUsrNotify.class);
        ClassRegistry.register(1109L, RoomLockNotify.class);
        ClassRegistry.register(1200L, GameSingleRandNotify.class);
        ClassRegistry.register(3000L, BanNotify.class);
        ClassRegistry.register(5000L, GiftNotify.class);
        ClassRegistry.register(1110L, ChangeRoomTypeNotify.class);
        ClassRegistry.register(1111L, RoomSeatAllNotify.class);
        ClassRegistry.register(1112L, ParentRoomNumNotify.class);
        ClassRegistry.register(1113L, SwitchSubRoomNotify.class);
        ClassRegistry.register(1116L, MusicTimbreNotify.class);
        ClassRegistry.register(1117L, UserLevelUpdateNotify.class);
        ClassRegistry.register(5001L, MultiGiftNotify.class);
        ClassRegistry.register(5002L, WholeServerGiftNotify.class);
        ClassRegistry.register(5100L, EquipNotify.class);
        ClassRegistry.register(5101L, UserEquipChangeNotify.class);
        ClassRegistry.register(2100L, BroadcastNotify.class);
        ClassRegistry.register(6001L,CallReportNotify.class);//用户上报
        ClassRegistry.register(1201L,ClearChatRoomNotify.class);//清屏

        ClassRegistry.register(10001L,SilentNotify.class);//禁言
    }

    /**
     * 接收聊天消息
     */
    public void onChatNotify(WebSocketResponse response) {
        // The body is a JSON NotifyResult envelope whose command field holds the inner JSON. Only
        // uri 8000 is handled; any other uri is ignored and not acknowledged here.
        NotifyResult notifyResult = new Gson().fromJson(response.body.string(), NotifyResult.class);
        // 当uri为8000时是接收消息
        if (notifyResult.uri == 8000l) {
            ChatMessage message = new Gson().fromJson(notifyResult.command, ChatMessage.class);
            // Exactly one event is sent, chosen by priority: a chat screen subscriber first, then
            // a session list subscriber, and otherwise the nav event. For example, if only the
            // session screen is subscribed, a SessionMessageEvent is sent and the message id is
            // acknowledged.
            if (EventBus.getDefault().hasSubscriberForEvent(ChatMessageEvent.class)) {
                Logger.withTag(TAG).log("receive chat message. 分发事件到聊天界面%s", message);
                EventBusHelper.sendMessage(new ChatMessageEvent(message));
            } else if (EventBus.getDefault().hasSubscriberForEvent(SessionMessageEvent.class)) {
                Logger.withTag(TAG).log("receive chat message. 分发事件到会话界面=%s", message);
                EventBusHelper.sendMessage(new SessionMessageEvent(message));
                // chatAck is sent with the message's mid in this branch and in the nav branch; the
                // chat screen branch sends none from here.
                WebSocketUtils.chatAck(message.getMid(), "");
            } else {
                Logger.withTag(TAG).log("receive chat message. 分发事件到Nav界面=%s", message);
                EventBusHelper.sendMessage(new NavMessageEvent(message));
                WebSocketUtils.chatAck(message.getMid(), "");
            }
        }
    }

    /**
     * 强制下线接口
     */
    public void onForceLogout(WebSocketResponse response) {
        // 当前类型为强制下线
        OtherLoginNotify otherLoginNotify = new OtherLoginNotify();
        // The response content is not read; every force-logout frame produces a new, empty
        // OtherLoginNotify event.
        EventBusHelper.sendMessage(otherLoginNotify);
    }

    /**
     * 分发消息
     */
    public void onNotify(WebSocketResponse response) {
        NotifyResult notifyResult = new Gson().fromJson(response.body.string(), NotifyResult.class);
        // 发送Notify确认
        WebSocketUtils.ackNotify(response);
        // For example, uri 5000 is registered to GiftNotify and goes on to be dispatched. A uri
        // such as 1114, which the static block does not register, is logged at verbose level and
        // the method returns.
        if (!ClassRegistry.isRegistered(notifyResult.uri)) {
            Logger.withTag(TAG).verbose("[onNotify] not support uri=%s", notifyResult.uri);
            //不支持的URI
            return;
        }
        // A log entry is recorded only for registered uris, keyed by the frame's message id and
        // the uri as text.
        LogManager.getInstance().insertLogItem("n",response.header.messageId,notifyResult.uri+"",0,0);
        // 类型转换
        Class notifyClass = ClassRegistry.getRegisteredClass(notifyResult.uri);
        // Gson builds an instance of the registered class from the inner command JSON. That object
        // itself is posted, so subscribers listen for the concrete notify type.
        Object data = new Gson().fromJson(notifyResult.command, notifyClass);
        Logger.withTag(TAG).info("[onNotify] uri=%s, notifyResult.data=%s, cls=%s",
                notifyResult.uri, notifyResult.command, data);
        // If Gson returns null, nothing is posted.
        if (data != null) {
            //发送事件
            EventBusHelper.sendMessage(data);
        }
    }

    /**
     * 订阅确认
     *
     * @param response {@link WebSocketResponse}
     */
    public void onSubscribeAck(WebSocketResponse response) {
        // Unlike the other handlers, this one parses the whole body directly as TSubRsp, with no
        // NotifyResult envelope, and sends no ack.
        TSubRsp tSubRsp = new Gson().fromJson(response.body.string(), TSubRsp.class);
        Logger.withTag(TAG).log("[onSubscribeAck] response=%s ", tSubRsp);
        EventBusHelper.sendMessage(tSubRsp);
    }
}
