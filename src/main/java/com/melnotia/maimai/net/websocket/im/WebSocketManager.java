/*
 * Single process-wide entry point for the chat socket. login creates and connects an OkWebSocket
 * and registers itself as its message listener; on every open it resubscribes to the current room,
 * first restoring the user's seat over HTTP when needed. Incoming responses are routed by command
 * to a MessageDispatcher and recorded in LogManager, while outgoing requests from WebSocketUtils
 * pass through send. logout quits the socket, and a later login builds a new one.
 */
package com.melnotia.maimai.net.websocket.im;

import android.content.Context;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.log.LogManager;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.websocket.ReserveCommand;
import com.melnotia.maimai.net.websocket.WebSocketRequest;
import com.melnotia.maimai.net.websocket.WebSocketResponse;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public class WebSocketManager implements OkWebSocket.OnDispatchMessageListener, IMApi {

    private static final String TAG = "MM-IM";

    private OkWebSocket okWebSocket;

    private MessageDispatcher messageDispatcher=new MessageDispatcher();

    /**
     * Makes repeated login calls create only one OkWebSocket until logout clears the flag.
     */
    private volatile boolean isLogin = false;

    /**
     * Created when the class loads; getImManager always returns this one instance.
     */
    private static WebSocketManager imManager=new WebSocketManager();

    public static WebSocketManager getImManager(){
        return imManager;
    }

    public synchronized void login(){

        if(isLogin){
            return;
        }

        Logger.withTag(TAG).log("socket login>>>>>>>>");

        isLogin = true;

        // A fresh OkWebSocket is needed for each login because quit stops its handler threads.
        okWebSocket=new OkWebSocket();
        okWebSocket.connect();

        // Removing before adding keeps this manager in the listener list only once.
        okWebSocket.delDispatchMessageListener(WebSocketManager.this);
        okWebSocket.addDispatchMessageListener(WebSocketManager.this);


        // onConnected fires on each open, including every reconnect, so the room subscription is
        // restored every time.
        okWebSocket.setOnConnectListener(new OkWebSocket.OnConnectListener() {
            @Override
            public void onConnected() {
                Logger.withTag(TAG).log("socket连接成功");

                // currentRoomId is sent as the room id; only a positive value triggers the
                // resubscribe.
                if(AppState.currentRoomId > 0){
                    Logger.withTag(TAG).log("socket连接成功， 重新订阅 rooomId=%s", AppState.currentRoomId);

                    // The seat stays -1 when the user has no position or the position is 9; any
                    // other position is sent as the seat and also posted through the seat update.
                    // Position 3 gives seat 3 and an update after 1 s, while position 9 gives seat
                    // -1 and no update.
                    int seat_ = -1;
                    int position = RoomManagerUtils.getSeatPositionByUid(UserSession.getUid2());
                    if (position != -1) {
                        if (position != 9) {
                            final int  tempSeat = position;
                            // The seat update runs on the main thread 1 s later, so the subscribe
                            // below goes out before it.
                            ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MaiMaiAgent.roomSeatMemberUpdate(UserSession.getUid2(), UserSession.getUid2(), tempSeat, 1).subscribe(new ResponseObserver<HttpResponse<OnRoomSeatRsp>>() {

                                        @Override
                                        public void onFailure(BaseException e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onSuccess(HttpResponse<OnRoomSeatRsp> onRoomSeatRspHttpResponse) {
                                            Logger.withTag("MaiMaiAgent").log("/room/seat/member/update %s", onRoomSeatRspHttpResponse);
                                        }
                                    });
                                }
                            }, 1000);
                            seat_ = position;
                        }
                    }


                    Logger.withTag(TAG).log("socket连接成功， 重新订阅 rooomId=%s seat=%s", AppState.currentRoomId, seat_);
                    // Resubscribing always sends "0" as the password.
                    WebSocketUtils.subscribe(AppState.currentRoomId, "0", seat_);
                }

            }
        });

    }


    public synchronized void logout(){
        this.isLogin = false;
        if(okWebSocket != null){
            Logger.withTag(TAG).info("socket logout>>>>>>>");
            okWebSocket.quit();
            okWebSocket.delDispatchMessageListener(WebSocketManager.this);
        }
    }

    @Override
    public void onMessage(WebSocketResponse webSocketResponse) {

        // Runs on OkWebSocket's worker thread with its listener list locked. Subscribe acks are
        // logged as "we", while force-logout, chat notifies and unknown commands are logged as
        // "n"; NOTIFY is passed on without a log item.
        if(webSocketResponse.header.command == ReserveCommand.SUBSCRIBE_ACK.getCommand()){
            messageDispatcher.onSubscribeAck(webSocketResponse);
            LogManager
                    .getInstance()
                    .insertLogItem("we", webSocketResponse.header.messageId, String.valueOf(webSocketResponse.header.command), 0,0);
        }else if(webSocketResponse.header.command == ReserveCommand.NOTIFY.getCommand()){
            messageDispatcher.onNotify(webSocketResponse);
        }else if(webSocketResponse.header.command == ReserveCommand.FORCE_LOGOUT.getCommand()){
            messageDispatcher.onForceLogout(webSocketResponse);
            LogManager
                    .getInstance()
                    .insertLogItem("n", webSocketResponse.header.messageId, String.valueOf(webSocketResponse.header.command), 0,0);
        }else if(webSocketResponse.header.command == ReserveCommand.CHAT_NOTIFY.getCommand()){
            messageDispatcher.onChatNotify(webSocketResponse);
            LogManager
                    .getInstance()
                    .insertLogItem("n", webSocketResponse.header.messageId, String.valueOf(webSocketResponse.header.command), 0,0);
        }else {
            Logger.withTag(TAG).log("未处理命令 command=%s", webSocketResponse.header.command);
            LogManager
                    .getInstance()
                    .insertLogItem("n", webSocketResponse.header.messageId, String.valueOf(webSocketResponse.header.command), 0,0);
        }

    }


    /**
     * Returns false only before the first login, when no OkWebSocket exists; true means the
     * request was queued, not that it reached the server. Each call takes a new track id for its
     * "ws" log item.
     */
    public boolean send(WebSocketRequest webSocketRequest){

        if(okWebSocket == null){
            return false;
        }

        okWebSocket.send(webSocketRequest);
        LogManager
                .getInstance()
                .insertLogItem("ws", LogManager.getInstance().addAndGetTrackId(), String.valueOf(webSocketRequest.getCommand()), 0,0);

        return true;
    }

    /**
     * Optional delegate; gotoUserZone does nothing while it is unset.
     */
    private IMApi imApi;

    public void setImApi(IMApi imApi){
        this.imApi = imApi;
    }

    @Override
    public void gotoUserZone(Context context, long uid) {

        if(imApi != null){
            imApi.gotoUserZone(context, uid);
        }
    }
}
