/*
 * Wraps one gift notification as a playable animation: the constructor turns the notify into a
 * GiftInfoEntry, and subclasses supply an animator and build their views through obtainView, which
 * records each view. start hooks a listener onto the animator and then hands itself and the
 * container to it, and the listener relays start and end to any registered AnimationStateListener.
 * cancel2 hides and cancels the recorded views and reports a stop. Sender and accepter positions
 * are found by turning an account id into a seat index and looking that index up in PositionCache.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.melnotia.maimai.gift.PositionCache;
import com.melnotia.maimai.animation.normal.BaseGiftAnimator;
import com.melnotia.maimai.animation.queue.Animatable;
import com.melnotia.maimai.animation.queue.AnimationStateListener;
import com.melnotia.maimai.module.gifs.pojo.GiftInfoEntry;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：礼物动画视图基类
 */
public abstract class BaseGiftView implements Animatable {

    /**
     * Assigned by subclass constructors; while it is null, start does nothing and playing stays
     * false.
     */
    protected BaseGiftAnimator animator;

    private GiftInfoEntry info;

    /**
     * Holds only views made through obtainView, because cancel2 walks this list to stop them.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Held weakly, so get() can return null once the context has been collected; subclasses read
     * it when building views.
     */
    WeakReference<Context> contextRef;

    protected ViewGroup parent;

    /**
     * Set true by start, false on animation end or cancel2, and also overwritten by setCacheable.
     */
    private boolean playing = false;

    /**
     * Created on the first setStateListener call; while it is null, no callbacks are sent.
     */
    private List<AnimationStateListener> listeners;

    public BaseGiftView(Context context, ViewGroup viewGroup, GiftNotify giftNotify) {
        contextRef = new WeakReference<>(context);
        parent = viewGroup;
        info = new GiftInfoEntry(giftNotify);
    }

    public BaseGiftView(Context context, ViewGroup viewGroup, MultiGiftNotify multiGiftNotify) {
        contextRef = new WeakReference<>(context);
        parent = viewGroup;
        info = new GiftInfoEntry(multiGiftNotify);
    }

    @Override
    public void start() {

        if (animator != null) {
            playing = true;
            // The listener is set before play so that the callbacks of this run reach the
            // registered listeners.
            animator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listeners != null) {
                        for (AnimationStateListener stateListener : listeners) {
                            stateListener.onStart();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is cleared before onStop runs, so listeners that query isPlaying
                    // already see false.
                    playing = false;
                    if (listeners != null) {
                        for (AnimationStateListener stateListener : listeners) {
                            stateListener.onStop();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animator.play(this, parent);
        }
    }

    @Override
    public void cancel2() {
        playing = false;
        for (View view : views) {
            // Only views that currently have an animation are hidden and cancelled; views without
            // one keep their visibility.
            if (view != null && view.getAnimation() != null) {
                view.setVisibility(View.GONE);
                view.getAnimation().cancel();
                view.clearAnimation();
            }
        }

        // Listeners get onStop on every cancel, whether or not an animation was running.
        if (listeners != null) {
            for (AnimationStateListener stateListener : listeners) {
                stateListener.onStop();
            }
        }
    }

    @Override
    public void setStateListener(AnimationStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimationStateListener>();
        }
        // Duplicates are not checked, so a listener added twice receives each callback twice.
        listeners.add(listener);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setCacheable(boolean cacheable) {
        // Writes the same flag that isPlaying returns, so isPlaying reports the value passed here
        // until start, end or cancel2 changes it.
        this.playing = cacheable;
    }

    // 获取礼物信息
    public GiftInfoEntry getGiftInfo() {
        return info;
    }

    // 获取赠送者坐标
    public int[] getSenderLocation() {

        // Resolves the seat index of the sender and returns the cached screen position stored for
        // that index.
        return PositionCache.getPosition(findSeatIndex(getGiftInfo().getSenderId()));
    }

    // 获取被赠送者坐标
    public int[] getAccepterLocation() {

        return PositionCache.getPosition(findSeatIndex(getGiftInfo().getAccepterId()));
    }

    // 房主为 -1，麦位用户为其麦位号，其他为 9
    private int findSeatIndex(long accountId) {
        if (RoomUtils.isRoomOwner(accountId)) {
            return -1;
        } else if (RoomManagerUtils.getCurrentSeatUserInfos() != null && RoomManagerUtils.getCurrentSeatUserInfos().size() != 0) {
            for (Integer key : RoomManagerUtils.getCurrentSeatUserInfos().keySet()) {
                if (RoomManagerUtils.getCurrentSeatUserInfos().get(key) != null && RoomManagerUtils.getCurrentSeatUserInfos().get(key).lUid == accountId) {
                    return key;
                }
            }
        }
        return 9;
    }

    public abstract View createView();

    /**
     * Views must be created through this method rather than createView directly, otherwise cancel2
     * cannot find them.
     */
    public View obtainView() {
        View view = createView();
        views.add(view);
        return view;
    }
}
