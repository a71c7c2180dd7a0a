/*
 * Plays a gift's SVGA file inside a full-size SVGAImageView. createView builds the image view and
 * starts loading the gift's tUrl asynchronously; when the load completes, the parsed video becomes
 * the drawable and playback starts. start runs the base flow and then starts the image view, and
 * cancel2 runs the base cancel and then stops playback.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.animation.normal.BaseGiftAnimator;
import com.melnotia.maimai.animation.normal.SvgAnimator;
import com.melnotia.maimai.net.model.Gift;
import com.melnotia.maimai.net.model.jce.GiftNotify;

/**
 * 描述：svg礼物视图
 */

public class SvgaGiftView extends BaseGiftView {

    /**
     * Set in createView, so it stays null until the view is built and the null checks skip it
     * before then.
     */
    private SVGAImageView svgaImageView;

    public SvgaGiftView(Context context, ViewGroup parent, GiftNotify tip) {
        super(context, parent, tip);
        // Uses a default animator config.
        this.animator = new SvgAnimator(new BaseGiftAnimator.AnimatorConfig());
    }

    private void loadGiftAnimation() {
        // This also marks the view as playing, because setCacheable writes the same flag that
        // isPlaying returns.
        setCacheable(true);

        // When no gift matches the id, nothing is loaded and the view stays empty.
        Gift gift = GiftUtil.findGift(getGiftInfo().getGiftId());
        if (gift != null) {
            GiftUtil.loadSvga(gift.gettUrl(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity videoEntity) {
                    com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoEntity);
                    if (svgaImageView != null) {
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.startAnimation();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // An OutOfMemoryError asks for a garbage collection; any other load error is
                    // ignored.
                    if (throwable instanceof OutOfMemoryError) {
                        System.gc();
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        super.start();
        // Playback is started both here and in the load callback.
        if (svgaImageView != null) {
            svgaImageView.startAnimation();
        }
    }

    @Override
    public View createView() {
        // contextRef.get() can return null if the context has been collected.
        svgaImageView = new SVGAImageView(contextRef.get());
        loadGiftAnimation();

        svgaImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        svgaImageView.setClickable(false);
        svgaImageView.setClearsAfterStop(true);
        svgaImageView.setFillMode(SVGAImageView.FillMode.Forward);
        // Plays the animation once; the drawable is cleared after it stops.
        svgaImageView.setLoops(1);
        return svgaImageView;
    }

    @Override
    public void cancel2() {
        // The base cancel runs first, hiding the view and notifying listeners, before SVGA
        // playback is stopped.
        super.cancel2();
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }
    }
}
