/*
 * Shows a gift as a single centered picture. When the gift's amount maps to a price grade, it also
 * queues a horizontal banner for the same notify. A single notify uses NormalAnimator and a
 * multi-recipient one uses HeartAnimator. Both constructors then call showGiftView, which hands
 * the banner to the shared AnimationQueue.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.animation.normal.BaseGiftAnimator;
import com.melnotia.maimai.animation.normal.HeartAnimator;
import com.melnotia.maimai.animation.normal.NormalAnimator;
import com.melnotia.maimai.animation.queue.AnimationQueue;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.MultiGiftNotify;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SafeImageView;

public class StaticGiftView extends BaseGiftView {

    public StaticGiftView(Context context, ViewGroup parentView, GiftNotify giftNotify) {
        super(context, parentView, giftNotify);
        animator = new NormalAnimator(new BaseGiftAnimator.AnimatorConfig());
        showGiftView(context, parentView);
    }

    public StaticGiftView(Context context, ViewGroup parentView, MultiGiftNotify giftNotify) {
        super(context, parentView, giftNotify);
        animator = new HeartAnimator(new BaseGiftAnimator.AnimatorConfig());
        showGiftView(context, parentView);
    }

    private void showGiftView(final Context context, final ViewGroup parent) {
        // Only gifts whose amount matches a grade get a banner; it is built from whichever notify
        // this view holds, preferring the single one when present.
        if (GiftUtil.findGradeByMoney(getGiftInfo().getGiftAmount()) != null) {
            HorizontalGiftView horizontalGiftView = getGiftInfo().getGift() != null ?
                    new HorizontalGiftView(context, parent, getGiftInfo().getGift()) :
                    new HorizontalGiftView(context, parent, getGiftInfo().getMultiGiftNotify());
            AnimationQueue.getInstance().enqueue(horizontalGiftView);
        }
    }


    @Override
    public View createView() {
        // resId holds the gift id; GiftUtil.getGiftBUrl turns it into the picture URL, which is
        // loaded through the application context and scaled with CENTER_INSIDE so the whole image
        // fits.
        int resId = getGiftInfo().getGiftId();
        ImageView giftView = new SafeImageView(contextRef.get());
        giftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        giftView.setClickable(false);
        GlideHelper.loadContext(Utils.getApp(), giftView, GiftUtil.getGiftBUrl(resId));
        return giftView;
    }

}
