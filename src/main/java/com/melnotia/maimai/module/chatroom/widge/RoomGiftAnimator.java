/*
 * Shows a gift banner that slides across a room container and reports the banner's room uid when
 * it is tapped. show inflates the banner into the container and sizes and fills it through
 * bindGiftView. It then runs a linear GiftTranslateAnimation that slides the banner in from the
 * right, holds it, slides it out to the left, and removes the view at the end. The layout params
 * are built on the first bind and reused after that. The static screenWidth is written by the
 * constructor and read by the animation on every frame.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.module.chatroom.pojo.GiftNotifyHolder;
import com.melnotia.maimai.module.chatroom.pojo.LongCallback;
import com.melnotia.maimai.net.model.Gift;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.WholeServerGiftNotify;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.RoomCacheUtils;
import com.melnotia.maimai.utils.RtlUtils;

import java.util.List;

/**
 * Slides the whole-server gift banner across a room container.
 */
public class RoomGiftAnimator {


    /**
     * Static, so it is shared by every instance and by the nested animation; each new
     * RoomGiftAnimator overwrites it with the current screen width.
     */
    private static int screenWidth;
    /**
     * The four cached params are created lazily in bindGiftView and then reused for every later
     * banner from this instance.
     */
    private FrameLayout.LayoutParams textLayoutParams;
    private FrameLayout.LayoutParams airLayoutParams;
    private FrameLayout.LayoutParams bgLayoutParams;
    private LongCallback callback;
    private Context context;
    private RelativeLayout.LayoutParams rootLayoutParams;
    public static float defaultRatio = 0.11f;
    /**
     * Total run time in milliseconds; the animation's phase fractions are scaled by it, so a 9000
     * ms run spends about 495 ms sliding in.
     */
    public static int animationDuration = 9000;
    /**
     * Optional outside listener; it receives each start, end and repeat event with a null
     * Animation argument.
     */
    private Animation.AnimationListener listener;

    public RoomGiftAnimator(Context context, LongCallback callback) {
        this.context = context;
        // Measures the screen with the application context, not the context passed in.
        screenWidth = DisplayUtils.getScreenWidth(Utils.getApp());
        this.callback = callback;
    }

    /**
     * Order matters: the view is added and bound before the animation starts. A null holder still
     * shows an unbound banner, and tapping it reports uid 0.
     */
    public void show(RelativeLayout container, GiftNotifyHolder holder) {
        RoomCacheUtils.clearRoomCache();
        final View giftView = addGiftView(container);
        bindGiftView(giftView, holder);
        final RelativeLayout relativeLayout = container;
        // The constructor puts the container on a hardware layer, which then takes part in drawing
        // the sliding banner.
        final RoomGiftAnimator.GiftTranslateAnimation translateAnimation = new GiftTranslateAnimation(new Path(), container, giftView);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the banner here keeps each banner in the container for only one pass.
                relativeLayout.removeView(giftView);
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(null);
                }
            }
        });
        giftView.startAnimation(translateAnimation);
        // Falls back to 0 when the holder, notify or room is null or the uid is not positive; the
        // value is captured once, when show runs.
        final long targetUid = holder != null && holder.getNotify() != null && holder.getNotify().room != null && holder.getNotify().room.lUid > 0 ? holder.getNotify().room.lUid : 0;
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(targetUid);
                }
            }
        });
    }

    private View addGiftView(RelativeLayout container) {
        // Inflated with no parent, so the XML root's layout params are dropped; bindGiftView sets
        // new ones.
        View giftView = LayoutInflater.from(context).inflate(R.layout.view_gift_all_room, null);
        container.addView(giftView);
        return giftView;
    }

    /**
     * Sizes the banner parts and fills in the gift text.
     */
    private void bindGiftView(View giftView, GiftNotifyHolder holder) {
        // Early returns leave the banner with whatever sizing and text it already has.
        if (giftView == null) {
            return;
        }

        if (holder == null) {
            return;
        }
        TextView textDesc = (TextView) giftView.findViewById(R.id.tx_gft_all_room);
        ImageView img_backgroud = (ImageView) giftView.findViewById(R.id.img_background);
        ImageView img_icon_air = (ImageView) giftView.findViewById(R.id.img_air);
        if (textDesc == null || img_icon_air == null || img_backgroud == null) {
            return;
        }
        // Mirrors the background image in right-to-left layouts.
        if (RtlUtils.isRtlLayout()) {
            img_backgroud.setRotation(180);
        }

        if (rootLayoutParams == null) {
            // Full screen width, with the height at 0.2973 of it; for example a 1080 px screen
            // gives a height of 321 px.
            rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.2973f));
        }
        giftView.setLayoutParams(rootLayoutParams);

        if (bgLayoutParams == null) {
            bgLayoutParams = new FrameLayout.LayoutParams(rootLayoutParams.width, rootLayoutParams.height);
        }
        img_backgroud.setLayoutParams(bgLayoutParams);

        if (airLayoutParams == null) {
            // The icon matches the background height, with a width of height / 0.879; 321 / 0.879
            // ≈ 365.2, which is truncated to 365 px.
            airLayoutParams = new FrameLayout.LayoutParams((int) (bgLayoutParams.height / (0.879f)), bgLayoutParams.height);
        }
        img_icon_air.setLayoutParams(airLayoutParams);

        if (textLayoutParams == null) {
            textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The left margin equals the icon width, so the text starts after the icon; the right
            // margin is 61 dp and the bottom margin 1 dp.
            textLayoutParams.setMargins(airLayoutParams.width, 0, SizeUtils.dp2px(61f), SizeUtils.dp2px(1f));
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        }
        textDesc.setLayoutParams(textLayoutParams);
        textDesc.setGravity(Gravity.CENTER_VERTICAL);


        // The sizes above are already applied, so these later checks only decide whether the
        // message text gets set.
        WholeServerGiftNotify notify = holder.getNotify();
        if (notify == null) {
            return;
        }

        List<RoomUserInfo> accepts = notify.tAccepter;
        if (accepts == null || accepts.isEmpty()) {
            return;
        }

        if (notify.room == null) {
            return;
        }
        Gift gift = GiftUtil.findGift(notify.iGiftId);
        if (gift == null) {
            return;
        }
        String name = notify.tSender.sNickName;
        String giftName = gift.getGiftName();
        // More than one accepter picks the whole-room string; a single accepter picks the ordinary
        // send string.
        boolean isMultiAccept = notify.tAccepter.size() > 1;
        String fullMessage = isMultiAccept ? ResourceUtils.getString(R.string.room_who_send_whole_gift, name, giftName) : ResourceUtils.getString(R.string.room_who_send_gift, name, giftName);
        textDesc.setText(fullMessage);
    }


    public void setListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }


    private static class GiftTranslateAnimation extends Animation {

        /**
         * Starts at -1 so that the first frame always computes a fresh offset.
         */
        private float lastInterpolated;

        private int lastOffsetX = 0;
        /**
         * Read lazily from the dp35 dimension and re-read on every frame while it is not positive.
         */
        private int offsetY;

        public GiftTranslateAnimation(Path path, View containerView, View view) {
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            lastInterpolated = -1;
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            int nowOffsetX=0;
            // A repeated interpolated time reuses the previous offset instead of computing it
            // again.
            if (interpolatedTime != lastInterpolated) {
                int screenWidth = RoomGiftAnimator.screenWidth;
                if (offsetY <= 0) {
                    offsetY = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp35);
                }
                // slide in, hold, then slide out to the left
                if (interpolatedTime < 0.055f) {
                    nowOffsetX = (int) (screenWidth - (18.181818f) * interpolatedTime * (screenWidth));
                } else if (interpolatedTime < 0.945f) {
                   // The banner holds in place from 0.055 to 0.945, about 8010 ms of a 9000 ms
                   // run.
                   nowOffsetX = 0;
                } else {
                    // This mirrors the slide-in: at t=1 the factor is 0.055 × 18.18 ≈ 1, so x
                    // reaches -screenWidth, fully off the left edge.
                    nowOffsetX = (int) (screenWidth * ((18.181818f) * (interpolatedTime - 0.945f)));
                    nowOffsetX *= -1;
                }
            } else {
                nowOffsetX = lastOffsetX;
            }
            // The vertical offset is applied on every frame together with the horizontal slide.
            matrix.setTranslate(nowOffsetX, offsetY);

            this.lastInterpolated = interpolatedTime;
            lastOffsetX = nowOffsetX;
        }


    }

}
