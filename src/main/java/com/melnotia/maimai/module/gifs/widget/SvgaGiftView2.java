/*
 * Plays a user's horse entrance as a one-shot SVGA animation. The view is built with an empty
 * GiftNotify and an SvgAnimator. createView makes the SVGAImageView and starts an asynchronous
 * load of the horse URL, and the parse callback sets the drawable and starts playback. start and
 * cancel2 also start or stop the player once it exists.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.animation.normal.BaseGiftAnimator;
import com.melnotia.maimai.animation.normal.SvgAnimator;
import com.melnotia.maimai.net.model.jce.GiftNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;

public class SvgaGiftView2 extends BaseGiftView {
    private RoomUserInfo userInfo;


    public SvgaGiftView2(Context context, ViewGroup parentView, RoomUserInfo userInfo) {
        super(context, parentView, new GiftNotify());
        animator = new SvgAnimator(new BaseGiftAnimator.AnimatorConfig());
        this.userInfo = userInfo;
    }

    private void playHorse() {
        // Marks the view cacheable before the load; with no user info or no horse, nothing is
        // loaded and the player stays empty.
        setCacheable(true);
        if (userInfo != null && userInfo.horse != null)
            GiftUtil.loadSvga(userInfo.horse.hUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();

                }

                @Override
                public void onError(Throwable e) {
                    // An out-of-memory error during parsing only requests a garbage collection;
                    // any error leaves the view without a drawable.
                    if (e instanceof OutOfMemoryError) {
                        System.gc();
                    }
                }
            });
    }

    private SVGAImageView svgaView;

    @Override
    public void start() {
        super.start();
        if (svgaView != null) {
            svgaView.startAnimation();
        }
    }


    @Override
    public View createView() {
        // svgaView must exist before playHorse, because the parse callback writes into it.
        svgaView = new SVGAImageView(contextRef.get());
        playHorse();
        // These settings are applied after playHorse has started the load; -1 is MATCH_PARENT in
        // both directions, and setLoops(1) plays a single loop.
        svgaView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        svgaView.setClickable(false);
        svgaView.setClearsAfterStop(true);
        svgaView.setFillMode(SVGAImageView.FillMode.Forward);
        svgaView.setLoops(1);
        return svgaView;
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
    }
}
