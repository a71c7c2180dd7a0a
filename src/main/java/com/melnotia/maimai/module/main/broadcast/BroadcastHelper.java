/*
 * Keeps one broadcast on a view, fed by two sources: a poll of the broadcast list on the main
 * looper, and BroadcastNotify events pushed over the event bus. Both sources go through showItem,
 * which passes the item to the view and schedules MSG_CLEAR after its show duration. clearCurrent
 * then loads an empty system item and calls hide. currentItem holds what is on screen so the same
 * item is not loaded twice. Call setView before items arrive, then start; stop unregisters from
 * the bus.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.net.model.jce.BroadcastNotify;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastHelper implements Handler.Callback {
    /**
     * Package-private, so RoomBroadcastView logs under the same tag.
     */
    static String TAG = "BroadcastHelper";
    static final int MSG_FETCH = 0b0001;
    static final int MSG_CLEAR = 0b0010;
    BroadcastDisplay view;
    /**
     * Bound to the main looper with this as callback, so fetches, clears and view calls run on the
     * UI thread whichever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Last item handed to the view, compared with equals so an identical item is not loaded again.
     */
    BroadcastItem currentItem;
    Disposable fetchDisposable;

    private void fetchBroadcasts() {
        // Disposing the previous request means only the newest response can reach showItem.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        fetchDisposable = MaiMaiAgent
                .broadcastList(0L, 1)
                .subscribeWith(new ResponseObserver<HttpResponse<List<BroadcastItem>>>() {
                    @Override
                    protected void onFailure(BaseException error) {
                        Logger.withTag(TAG).log("onError fetch broadcastView data ");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        Logger.withTag(TAG).log("onComplete fetch broadcastView data ");
                    }

                    @Override
                    protected void onSuccess(HttpResponse<List<BroadcastItem>> data) {
                        Logger.withTag(TAG).log("broadcastView data= %s", data);
                        // Only the first entry of a successful, non-empty list is shown; a failed
                        // or empty response leaves the view as it is.
                        if (data.isOk() && data.data != null && data.data.size() > 0) {
                            BroadcastItem item = data.data.get(0);
                            showItem(item);
                            Logger.withTag(TAG).log("setBroadcastItem");
                        }
                    }
                });
    }

    private void clearCurrent() {
        // an empty system item goes through the same path as a notification to clear the view
        BroadcastItem item = new BroadcastItem();
        item.setBroadcastId(-1000L);
        item.setSystemBroadcastId(-2000L);
        item.setBroadcastType(BroadcastDisplay.TYPE_SYSTEM);
        item.setContent("");
        item.setFontContent("");

        // setBroadcastItem runs before hide because HomeBroadcastView's hide does nothing; there
        // the empty content is what hides the content layout.
        if (view != null && !item.equals(currentItem)) {
            view.setBroadcastItem(item);
            view.hide();
            currentItem = item;
        }
    }

    public void start() {
        // The first fetch goes through the handler rather than a direct call, so it runs on the
        // main looper and starts the 20 s poll loop.
        Message message = Message.obtain();
        message.what = MSG_FETCH;
        handler.sendMessage(message);

        EventBusHelper.register(this);
    }

    public void stop() {
        // A zero delay clears on the next looper pass, and scheduleClear also drops the pending
        // MSG_FETCH, which ends polling.
        scheduleClear(0);
        // Forgetting the item lets the same broadcast show again after a restart.
        currentItem = null;
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FETCH:
                fetchBroadcasts();
                // poll again in 20 seconds
                Message message = Message.obtain();
                message.what = MSG_FETCH;
                // The next poll is queued only here, so the loop lasts until scheduleClear removes
                // MSG_FETCH.
                handler.sendMessageDelayed(message, 20000);
                break;
            case MSG_CLEAR:
                clearCurrent();
                break;
            default:

                break;
        }
        // Returning false lets the Handler's own handleMessage run too; this Handler is not
        // subclassed, so that step does nothing.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBroadcast(BroadcastNotify broadcastNotify) {
        // A null notify still yields a blank item, and showItem shows it only if its duration is
        // above zero.
        BroadcastItem item = new BroadcastItem();
        if (broadcastNotify != null){
            item.setBroadcastId(broadcastNotify.broadcastId);
            item.setSystemBroadcastId(broadcastNotify.systemBroadcastId);
            item.setBroadcastType(broadcastNotify.broadcastType);
            item.setFontContent(broadcastNotify.fontContent);
            item.setEndTime(broadcastNotify.endTime);
            item.setHeadPortrait(broadcastNotify.headPortrait);
            item.setJumpType(broadcastNotify.jumpType);
            item.setJumpUid(broadcastNotify.jumpUid);
            item.setJumpUrl(broadcastNotify.jumpUrl);
            item.setContent(broadcastNotify.content);
            item.setShowDuration(broadcastNotify.showDuration);
            item.setRoomId(broadcastNotify.roomId);
            item.setUserBroadcastType(broadcastNotify.userBroadcastType);
        }
        showItem(item);
        Logger.withTag(TAG).log("onReceiveBroadcast broadcastNotify broadcastItem=%s", currentItem);
    }

    public void setView(BroadcastDisplay view) {
        this.view = view;
    }

    /**
     * Cancels the request in flight and forgets the item, but leaves queued messages and the view
     * untouched.
     */
    public void reset() {
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        currentItem = null;
    }

    private void showItem(BroadcastItem item) {
        // The duration is in seconds: a showDuration of 5 loads the item and schedules its clear
        // after 5000 ms.
        if (view != null && !item.equals(currentItem) && item.getShowDuration() > 0) {
            view.setBroadcastItem(item);

            currentItem = item;
            scheduleClear(item.getShowDuration() * 1000);
        }
    }

    /**
     * True only for a TYPE_USER item whose user type is USER_TYPE_MESSAGE; null gives false.
     * RoomBroadcastView skips the same kind of item inline.
     */
    public static boolean isUserBroadcast(BroadcastItem item){
        if (item == null){
            return false;
        }
        return BroadcastDisplay.TYPE_USER == item.getBroadcastType() && BroadcastDisplay.USER_TYPE_MESSAGE == item.getUserBroadcastType();
    }

    private void scheduleClear(long timeout) {
        // Because this drops MSG_FETCH, showing any item also stops polling until start is called
        // again.
        handler.removeMessages(MSG_FETCH);
        // Removing a pending MSG_CLEAR keeps an earlier clear from hiding the newer item.
        handler.removeMessages(MSG_CLEAR);
        Message message = Message.obtain();
        message.what = MSG_CLEAR;
        handler.sendMessageDelayed(message,timeout);
    }

    /**
     * startTime is in epoch seconds and is subtracted from the current epoch seconds. A start 30 s
     * ago gives 30, null gives 0, and a start in the future gives a negative value.
     */
    public static int getElapsedSeconds(BroadcastItem item){
        if (item == null){
            return 0;
        }
        int startTime = item.getStartTime();
        int elapsedSeconds = (int) (System.currentTimeMillis()/1000) - startTime;
        return elapsedSeconds;
    }


}
