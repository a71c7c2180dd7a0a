/*
 * Loads a chat room's message history and updates the logged-in user's music timbre setting
 * through MaiMaiAgent, and reports the results to a RoomCallback. The callback is held only
 * weakly, and every result handler checks that it still exists before calling it. Each request's
 * subscription goes into one shared CompositeDisposable, so release() cancels all pending requests
 * together. A later request after release() builds a fresh container, so the presenter can still
 * be used.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.RoomHistoryMsgItem;
import com.melnotia.maimai.net.model.jce.MusicTimbreRsp;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ChatRoomPresenter {

    private static final String TAG = "ChatRoom";
    /**
     * Held weakly so that a pending request does not keep the screen alive; once the callback has
     * been collected, get() returns null and the handlers skip delivery.
     */
    private WeakReference<RoomCallback> viewRef;

    /**
     * Stays null until the first request; addDisposable creates it and replaces it after it has
     * been disposed.
     */
    private CompositeDisposable disposables;

    public ChatRoomPresenter(RoomCallback callback) {
        this.viewRef = new WeakReference<>(callback);
    }

    /**
     * Requests the history with the flag set to true. A failure and a null response both produce
     * onHistoryLoaded(null). A successful response passes message.data, which may itself be null,
     * so the callback must treat null as "no history".
     */
    public void loadHistoryMessages(long roomId) {
        addDisposable(MaiMaiAgent.getRoomHistoryChatMsg(roomId, true)
                .subscribeWith(new ResponseObserver<HttpResponse<List<RoomHistoryMsgItem>>>() {

                    @Override
                    protected void onFailure(BaseException e) {
                        if (viewRef.get() != null) {
                            viewRef.get().onHistoryLoaded(null);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<List<RoomHistoryMsgItem>> message) {
                        if (viewRef.get() != null) {
                            if (message != null) {
                                viewRef.get().onHistoryLoaded(message.data);
                            } else {
                                viewRef.get().onHistoryLoaded(null);
                            }

                        }
                    }
                }));
    }

    /**
     * RxJava's CompositeDisposable disposes anything added after it has been disposed. Without
     * this replacement, every request made after release() would be cancelled at once.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void release() {
        clearDisposables();
    }

    /**
     * Disposing cancels every in-flight request, so their handlers no longer reach the callback;
     * the disposed container is replaced on the next addDisposable.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }


    /**
     * Sends a timbre update for the logged-in user with the value 10 and the given room id. Only
     * an OK response calls onRefresh.
     */
    public void submitMusicTimbre(long rId) {
        addDisposable(MaiMaiAgent.roomMusicTimbreUpdate(UserIdHelper.getLoginUserId().lUid
                ,10,rId).subscribeWith(new ResponseObserver<HttpResponse<MusicTimbreRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<MusicTimbreRsp> musicTimbreRspHttpResponse) {
                if (musicTimbreRspHttpResponse.isOk()) {
                    if(viewRef != null && viewRef.get() != null)
                        viewRef.get().onRefresh();
                } else {
                    // Only code 400 shows the server message as a toast; other error codes and
                    // network failures (empty onFailure) are dropped without feedback.
                    if (musicTimbreRspHttpResponse.code == 400) {
                        ToastUtils.show(musicTimbreRspHttpResponse.message);
                    }
                }
            }
            @Override
            protected void onFailure(BaseException e) {
            }
        }));
    }

    /**
     * Same request as submitMusicTimbre but with the value 0; success calls onDismiss2 instead of
     * onRefresh, and errors are handled the same way.
     */
    public void resetMusicTimbre(long roomId) {
        addDisposable(MaiMaiAgent.roomMusicTimbreUpdate(UserIdHelper.getLoginUserId().lUid
                ,0,roomId).subscribeWith(new ResponseObserver<HttpResponse<MusicTimbreRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<MusicTimbreRsp> musicTimbreRspHttpResponse) {
                if (musicTimbreRspHttpResponse.isOk()) {
                    if(viewRef != null && viewRef.get() != null)
                        viewRef.get().onDismiss2();
                } else {
                    if (musicTimbreRspHttpResponse.code == 400) {
                        ToastUtils.show(musicTimbreRspHttpResponse.message);
                    }
                }
            }
            @Override
            protected void onFailure(BaseException e) {
            }
        }));
    }

}
