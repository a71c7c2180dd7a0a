/*
 * Keeps one OkHttp WebSocket to the chat server open, with a heartbeat and automatic reconnection,
 * and turns incoming binary frames into WebSocketResponse objects for registered listeners. Two
 * HandlerThreads split the work: the "heartbeat" handler schedules pings and ping-timeout checks,
 * while the "worker" handler runs sends, frame parsing and delayed reconnects. connect() starts a
 * socket whose listener sets the shared webSocket field only in onOpen, so send() reaches the
 * network only after that. A pong clears the timeout, while repeated timeouts or a
 * network-connected event post a reconnect that calls connect() again. quit() stops both loopers,
 * after which their handlers run no further tasks.
 */
package com.melnotia.maimai.net.websocket.im;

import android.os.Handler;
import android.os.HandlerThread;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.log.LogManager;
import com.melnotia.maimai.net.NetChangeObserver;
import com.melnotia.maimai.net.NetStateReceiver;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.OkHttps;
import com.melnotia.maimai.net.websocket.ReserveCommand;
import com.melnotia.maimai.net.websocket.WebSocketRequest;
import com.melnotia.maimai.net.websocket.WebSocketResponse;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.LocaleManager;

import javax.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OkWebSocket {

    private static final String TAG = "OkWebSocket";

    private OkHttpClient okHttpClient;

    /**
     * Set only through setWebSocket from onOpen, and read by send, connect and quit under this
     * object's lock; volatile so the timeout log on the heartbeat thread sees the latest socket.
     */
    volatile WebSocket webSocket;

    private Handler heartbeatHandler;
    private Handler workerHandler;

    /**
     * Consecutive ping timeouts since the last pong or connect; incremented on the heartbeat
     * thread and reset from connect, pong and the reconnect branch.
     */
    private volatile int pingTimeoutCount=0;

    /**
     * Renewed on each connect, so every log item for one connection attempt, from start through
     * pings to close, shares the same id.
     */
    private volatile long trackId;

    /**
     * Socket returned by the latest newWebSocket call, kept even before it opens so the next
     * connect can cancel it.
     */
    private volatile WebSocket pendingWebSocket;

    OnConnectListener onConnectListener;

    /**
     * These defaults hold only until the constructor overwrites them; being static, each new
     * instance replaces the values for all of them. Both are in milliseconds.
     */
    private static int HEARTBEAT_INTERVAL=10 * 1000;
    private static int HEARTBEAT_RESPONSE_TIMEOUT = 5 * 1000;

    public OkWebSocket(){

        // netConfig gives seconds: heartbeatInterval 10 and heartbeatTimeout 5 become 10000 and
        // 5000 ms.
        HEARTBEAT_INTERVAL=AppState.netConfig.get().heartbeatInterval * 1000;
        HEARTBEAT_RESPONSE_TIMEOUT = AppState.netConfig.get().heartbeatTimeout * 1000;

        okHttpClient = OkHttps.getWebSocketClient();

        HandlerThread handlerThread=new HandlerThread("heartbeat");
        handlerThread.start();

        heartbeatHandler = new Handler(handlerThread.getLooper());

        HandlerThread workerHandlerThread = new HandlerThread("worker");
        workerHandlerThread.start();

        workerHandler = new Handler(workerHandlerThread.getLooper());

        // A network-connected event schedules a reconnect even when the current socket is working;
        // a disconnect only logs and leaves loss detection to the heartbeat.
        NetChangeObserver netChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                Logger.withTag(TAG).info("[onNetConnected] type=%s", type);
                reconnect();
            }

            @Override
            public void onNetDisConnect() {
                Logger.withTag(TAG).info("[onNetDisConnect]");
            }
        };

        NetStateReceiver.registerObserver(netChangeObserver);
    }

    /**
     * The field is only assigned in onOpen; the socket returned by newWebSocket is kept in
     * pendingWebSocket so a later connect can cancel it if it has not opened yet.
     * Until the new socket opens, webSocket is null on the first connect and otherwise still the
     * old one.
     */
    public synchronized void connect() {
        // Closing with code 1001 and then cancelling drops the old socket at once instead of
        // waiting for the close handshake.
        if(webSocket != null){
            webSocket.close(1001, "Close the old one and create a new one");
            webSocket.cancel();
        }
        // A socket that never opened is not in webSocket, so it is cancelled here; the identity
        // check skips the one just closed above.
        if(pendingWebSocket != null && pendingWebSocket != webSocket){
            pendingWebSocket.cancel();
        }

        String wsUrl = getWsUrl();

        Request request=new Request.Builder().url(wsUrl).build();

        // The new track id is taken before the start log item so that entry and this attempt's
        // later open, ping, pong and close entries share it.
        trackId = LogManager.getInstance().addAndGetTrackId();

        LogManager.getInstance().insertLogItem("s", trackId, "1", 0,0);

        // The listener's callbacks arrive on OkHttp threads; binary frames are moved to the worker
        // handler before parsing.
        pendingWebSocket = okHttpClient.newWebSocket(request, new SimpleWebSocketListener());

        //clear ping timeout flag
        pingTimeoutCount = 0;

        // The heartbeat restarts for every attempt whether or not the socket opens; pings before
        // onOpen reach no open socket, so an attempt that never opens runs into timeouts and
        // another reconnect.
        startPing();

        // the url carries the session token, so it is masked before logging
        Logger.withTag(TAG).warn("[connect] start connected......webSocket=%s wsUrl=%s", webSocket,
                wsUrl.replaceAll("token=[^&]*", "token=***"));
    }



    private String getWsUrl(){
        return RemoteConfigManager.UrlConfig.wsChatUrl
                + "?token=" + UserSession.getToken2()
                +"&platform=MOBILE"
                +"&os=android"
                +"&device=" + AppInfo.getModel()
                +"&lang=" + LocaleManager.getCurrentLocale().getLanguage()
                +"&area=" + LocaleManager.getCurrentLocale().getCountry()
                +"&version=" + AppInfo.versionName;
    }


    /**
     * One shared instance, so the removeCallbacks in reconnect can drop a reconnect that is still
     * waiting.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private Runnable heartbeatRunnable=new Runnable() {
        @Override
        public void run() {
            ping();
        }
    };

    /**
     * Runs when no pong arrived within HEARTBEAT_RESPONSE_TIMEOUT; it pings again at once, which
     * reschedules both the next timeout and the next heartbeat, and then counts the miss.
     */
    private Runnable pingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            Logger.withTag(TAG).info("[ping.timeout] timeout count=%s current webSocket=%s", pingTimeoutCount, webSocket);

            heartbeatHandler.removeCallbacks(pingTimeoutRunnable);
            heartbeatHandler.removeCallbacks(heartbeatRunnable);

            ping();

            pingTimeoutCount++;

            // With heartbeatMaxFailure 3 the reconnect happens on the second consecutive timeout:
            // the count goes 1, then 2, and 2 >= 3 - 1. reconnect also removes the timeout check
            // that ping() just posted.
            if(pingTimeoutCount >= AppState.netConfig.get().heartbeatMaxFailure - 1){
                pingTimeoutCount = 0;
                reconnect();
            }
        }
    };

    /**
     * Cancels pending heartbeat work and any queued reconnect, then queues one connect() on the
     * worker handler after 1 s, so a burst of triggers collapses into a single connect.
     */
    private void reconnect(){

        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.removeCallbacks(pingTimeoutRunnable);
        workerHandler.removeCallbacks(reconnectRunnable);

        workerHandler.postDelayed(reconnectRunnable, 1000);

    }

    /**
     * Every ping re-arms both timers, so heartbeats repeat without a separate loop. With a 10 s
     * interval and 5 s timeout: ping at 0 s, timeout check at 5 s unless a pong comes first, next
     * ping at 10 s.
     */
    private void ping(){
        Logger.withTag(TAG).warn("[ping]......");
        LogManager.getInstance().insertLogItem("s", trackId, "4", 0,0);

        //send ping
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                WebSocketRequest webSocketRequest = new WebSocketRequest().setCommand(ReserveCommand.PING.getCommand());
                send(webSocketRequest);
            }
        });

        //start timeout check
        heartbeatHandler.removeCallbacks(pingTimeoutRunnable);
        heartbeatHandler.postDelayed(pingTimeoutRunnable, HEARTBEAT_RESPONSE_TIMEOUT);

        //reset heartbeat
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
    }

    /**
     * 收到pong
     */
    private void pong(){
        // Called on the worker thread from onDispatcherMessage; it cancels only the pending
        // timeout and leaves the next heartbeat on its schedule.
        Logger.withTag(TAG).warn("[pong]......");
        LogManager.getInstance().insertLogItem("s", trackId, "5", 0,0);
        heartbeatHandler.removeCallbacks(pingTimeoutRunnable);

        //reset ping timeout count
        pingTimeoutCount = 0;
    }


    /**
     * Called from onOpen on an OkHttp thread, so the listener's code runs there.
     */
    private void reportSocketConnected(){
        if(onConnectListener != null){
            onConnectListener.onConnected();
        }
    }



    /**
     * The first ping goes out 1 s after connect; it is posted as its own runnable, so removing
     * heartbeatRunnable does not remove it.
     */
    private void startPing(){
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.removeCallbacks(pingTimeoutRunnable);
        heartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ping();
            }
        }, 1000);
    }

    /**
     * Callbacks other than onOpen and the binary onMessage only log and record events; closing or
     * failure does not itself start a reconnect.
     */
    class SimpleWebSocketListener extends WebSocketListener{


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.withTag(TAG).info("[onOpen] webSocket=%s", webSocket);

            setWebSocket(webSocket);

            reportSocketConnected();

            LogManager.getInstance().insertLogItem("s", trackId, "2",0,0);

        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            Logger.withTag(TAG).warn(t, "[onFailure] webSocket=%s", webSocket);

            LogManager.getInstance().insertLogItem("s", trackId, "10",0,0);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {

            Logger.withTag(TAG).warn("[onClosing] code=%s reason=%s webSocket=%s", code, reason, webSocket);

        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {

            Logger.withTag(TAG).warn("[onClosed] webSocket=%s, code=%s reason=%s", webSocket, code, reason);

            LogManager.getInstance().insertLogItem("s",trackId, "3",0,0);

        }

        /**
         * Text frames are only logged; every frame acted on here is binary.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {

            Logger.withTag(TAG).log("[onMessage] text webSocket=%s", webSocket);

        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {

            // Parsing and dispatch run on the single worker thread, so frames are handled one at a
            // time in arrival order; an exception from parsing or from a listener is caught and
            // logged, and the thread keeps running.
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes.toByteArray());
                        final WebSocketResponse webSocketResponse=new WebSocketResponse(byteBuffer);

                        Logger.withTag(TAG).log("[onMessage]  webSocket=%s webSocketResponse=%s", webSocket, webSocketResponse);

                        onDispatcherMessage(webSocketResponse);

                    }catch (Throwable e){
                        Logger.withTag(TAG).info(e, "[onMessage] error");
                    }
                }
            });
        }
    }

    /**
     * PONG frames are consumed here for the heartbeat; every other command goes to the listeners.
     */
    private void onDispatcherMessage(WebSocketResponse webSocketResponse){
        if(webSocketResponse.header.command == ReserveCommand.PONG.getCommand()){
            pong();
        }else {
            dispatchMessage(webSocketResponse);
        }
    }


    /**
     * Guarded by its own monitor, separate from the lock on this object.
     */
    List<OnDispatchMessageListener> dispatchMessageListenerList=new ArrayList<>();

    public void addDispatchMessageListener(OnDispatchMessageListener dispatchMessageListener){
        synchronized (dispatchMessageListenerList){
            dispatchMessageListenerList.add(dispatchMessageListener);
        }
    }

    public void delDispatchMessageListener(OnDispatchMessageListener dispatchMessageListener){
        synchronized (dispatchMessageListenerList){
            dispatchMessageListenerList.remove(dispatchMessageListener);
        }
    }

    /**
     * Listeners are called while the list lock is held, so an add or remove from another thread
     * waits until dispatch finishes.
     */
    private void dispatchMessage(WebSocketResponse webSocketResponse){
        synchronized (dispatchMessageListenerList){
            for(OnDispatchMessageListener onDispatchMessageListener:dispatchMessageListenerList){
                onDispatchMessageListener.onMessage(webSocketResponse);
            }
        }
    }

    public synchronized WebSocket getWebSocket() {
        return webSocket;
    }

    public synchronized void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * Queued on the worker thread and sent under the same lock as connect and quit; while
     * webSocket is null the request is discarded without any error.
     */
    public void send(final WebSocketRequest webSocketRequest){

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (OkWebSocket.this){
                    try {


                        if(webSocket != null){
                            Logger.withTag(TAG).log("[send] current webSocket=%s webSocketRequest=%s", webSocket, webSocketRequest);
                            webSocket.send(webSocketRequest.build());
                        }

                    }catch (Throwable e){
                        Logger.withTag(TAG).info(e, "[send] error");
                    }
                }

            }
        });
    }

    /**
     * Closes and cancels the socket, cancels every call on the client's dispatcher and quits both
     * loopers, so tasks still queued on them are not run.
     */
    public synchronized void quit(){
        Logger.withTag(TAG).warn("[quit]");

        if(webSocket!=null){
            webSocket.close(1001, "quit");
            webSocket.cancel();
        }

        if(okHttpClient!=null){
            okHttpClient.dispatcher().cancelAll();
        }

        heartbeatHandler.getLooper().quit();
        workerHandler.getLooper().quit();
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnConnectListener(OnConnectListener onConnectListener){
        this.onConnectListener=onConnectListener;
    }

    public interface OnConnectListener{
        void onConnected();
    }

    public interface OnDispatchMessageListener{
        void onMessage(WebSocketResponse webSocketResponse);
    }
}
