/*
 * Static helpers that build WebSocketRequest frames for notify acks, chat acks, room subscribe and
 * unsubscribe. Each hands its frame to the WebSocketManager singleton, whose send returns false,
 * sending nothing, before the first login.
 */
package com.melnotia.maimai.net.websocket.im;

import com.melnotia.log.Logger;
import com.melnotia.maimai.net.websocket.ReserveCommand;
import com.melnotia.maimai.net.websocket.WebSocketRequest;
import com.melnotia.maimai.net.websocket.WebSocketResponse;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketUtils {

    public static void ackNotify(WebSocketResponse webSocketResponse){

        // The ack body is the current time in milliseconds, which writeLong stores as 8 big-endian
        // bytes in an in-memory okio Buffer.
        Buffer buffer=new Buffer();

        BufferedSink bufferedSink = Okio.buffer((Sink) buffer);

        try {
            bufferedSink.writeLong(System.currentTimeMillis());
        } catch (IOException e) {
            Logger.log(e,"Error while buffered");
        }

        // Echoing the notify's message id ties this ack to that notify.
        WebSocketRequest webSocketRequest=new WebSocketRequest()
                .setCommand(ReserveCommand.NOTIFY_ACK.getCommand())
                .setMessageId(webSocketResponse.header.messageId)
                .setBody(bufferedSink);

        WebSocketManager.getImManager().send(webSocketRequest);

    }

    public static void chatAck(long mid, String position) {
        Logger.withTag("MM-IM").warn("[chatAck] mid=%s gid=%s", mid, position);
        JSONObject object = new JSONObject();
        // A JSONException is caught and ignored, and the request is still sent with whatever was
        // put.
        try {
            object.put("mid", mid);
            object.put("position", position);
        } catch (JSONException e) {}
        WebSocketRequest request = new WebSocketRequest().setCommand(ReserveCommand.CHAT_NOTIFY_ACK.getCommand())
                .setBody(object.toString());
        WebSocketManager.getImManager().send(request);
    }

    public static void subscribe(long roomId, String password,int seat){

        // the room password is not written to the log
        Logger.withTag("MM-IM").warn("[subscribe] roomId=%s password=%s", roomId, "***");

        // The body is JSON with roomId, password and seat; WebSocketManager passes seat -1 when
        // there is no seat to restore.
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("password", password);
            jsonObject.put("seat", seat);
        } catch (JSONException e) {
        }

        WebSocketRequest webSocketRequest=new WebSocketRequest()
                .setCommand(ReserveCommand.SUBSCRIBE.getCommand())
                .setBody(jsonObject.toString());

        WebSocketManager.getImManager().send(webSocketRequest);
    }


    public static void unsubscribe(){
        Logger.withTag("MM-IM").warn("[unsubscribe]");
        // Sends only the command, with no room id or body.
        WebSocketRequest webSocketRequest=new WebSocketRequest()
                .setCommand(ReserveCommand.UNSUBSCRIBE.getCommand());
        WebSocketManager.getImManager().send(webSocketRequest);
    }

}
