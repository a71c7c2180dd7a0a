/*
 * Acts as the container in which gift animations play, turning gift notifications into gift views
 * that are added to the shared AnimationQueue singleton. A single gift enqueues an SVGA view first
 * when GiftUtil reports a tUrl for it, and always enqueues a static view after that. A
 * multi-recipient gift enqueues one SVGA view per non-null recipient and then one static view for
 * the whole notify. Clearing stops the children's animations, empties the queue and removes every
 * child, and window visibility switches the queue on and off.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.animation.queue.AnimationQueue;
import com.melnotia.maimai.animation.queue.AnimationStateListener;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.utils.RtlUtils;

/**
 * 礼物动画容器
 **/
public class GiftViewLayout extends RelativeLayout {

    public GiftViewLayout(Context context) {
        super(context);
        initLayout(null, 0);
    }

    public GiftViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs, 0);
    }

    public GiftViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs, defStyleAttr);
    }

    private void initLayout(AttributeSet attrs, int defStyle) {
        if (RtlUtils.isRtlLayout()) {
            //从右到左的语言下仍按从左到右排版
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * 显示礼物动画
     */
    public void showGift(GiftNotify tip) {
        // The SVGA view, when there is one, is enqueued before the static view; tip must be
        // non-null here, unlike in showMultiGift.
        if (GiftUtil.hasGiftTUrl(tip.iGiftId)) {
            SvgaGiftView svgaGiftView = new SvgaGiftView(getContext(), this, tip);
            AnimationQueue.getInstance().enqueue(svgaGiftView);
        }
        StaticGiftView staticGiftView = new StaticGiftView(getContext(), this, tip);
        AnimationQueue.getInstance().enqueue(staticGiftView);
    }

    /**
     * 显示多人礼物动画
     */
    public void showMultiGift(MultiGiftNotify tip) {
        if (tip == null) {
            return;
        }
        if (GiftUtil.hasGiftTUrl(tip.iGiftId)) {
            // Example: three recipients with one null give two SVGA views and then one static
            // view.
            for (RoomUserInfo roomUserInfo : tip.tAccepter) {
                if (roomUserInfo == null) {
                    continue;
                }
                // Builds a single-recipient notify so that each SVGA view uses the same sender,
                // gift, count and amount but its own recipient.
                GiftNotify giftNotify = new GiftNotify(tip.tSender, roomUserInfo, tip.iGiftId, tip.iGiftNum, tip.iAmount, 0);
                SvgaGiftView svgaGiftView = new SvgaGiftView(getContext(), this, giftNotify);
                AnimationQueue.getInstance().enqueue(svgaGiftView);
            }
        }
        StaticGiftView staticGiftView = new StaticGiftView(getContext(), this, tip);
        AnimationQueue.getInstance().enqueue(staticGiftView);
    }

    /**
     * 为指定用户播放动画
     *
     * @param toUser 目标用户
     */
    public void showGiftTo(RoomUserInfo toUser) {
        showGiftTo(toUser, null);
    }

    /**
     * 为指定用户播放动画
     *
     * @param toUser 目标用户
     */
    public void showGiftTo(RoomUserInfo toUser, final AnimationStateListener stateListener) {
        // A null user enqueues nothing, and no listener is registered.
        if (toUser == null) {
            return;
        }
        // The listener is attached before enqueueing, so it is in place before the queue can run
        // the view.
        BaseGiftView dropGiftView = new SvgaGiftView2(getContext(), this, toUser);
        if (stateListener != null) {
            dropGiftView.setStateListener(stateListener);
        }
        AnimationQueue.getInstance().enqueue(dropGiftView);
    }

    @Override
    public void clearAnimation() {
        // Child animations are cleared before the queue is emptied and the children are removed.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        AnimationQueue.getInstance().clear();
        removeAllViews();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Since the queue is a singleton, this visibility toggle affects every enqueued view, not
        // only those in this layout.
        AnimationQueue.getInstance().setEnabled(visibility == View.VISIBLE);
    }
}
