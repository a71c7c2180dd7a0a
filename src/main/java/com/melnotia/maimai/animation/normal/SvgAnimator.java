/*
 * Attaches a gift view that must be an SVGAImageView and turns its SVGA callbacks into the outer
 * listener's start, repeat and end calls. When playback finishes, the view is removed from the
 * parent. play only sizes the view and installs the callback.
 */
package com.melnotia.maimai.animation.normal;

import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.module.gifs.widget.BaseGiftView;

public class SvgAnimator extends BaseGiftAnimator {
    public SvgAnimator(AnimatorConfig config) {
        super(config);
    }

    @Override
    public void play(BaseGiftView gift, ViewGroup parent) {
        this.attachSvg(gift.obtainView(), parent);
    }

    private void attachSvg(View view, ViewGroup viewGroup) {
        viewGroup.addView(view, new ViewGroup.LayoutParams(this.config.width, this.config.height));
        // The view is first added at config size, then given the parent's own LayoutParams object,
        // so it takes the parent's width and height values instead.
        ViewGroup.LayoutParams vGroupParam = viewGroup.getLayoutParams();
        view.setClickable(false);
        view.setLayoutParams(vGroupParam);
        // The cast throws ClassCastException unless obtainView returned an SVGAImageView.
        SVGAImageView svgView = (SVGAImageView) view;
        svgView.setCallback(new SvgCallback(this, viewGroup, view));
    }

    class SvgCallback implements SVGACallback {
        final SvgAnimator svgAnimator;
        final ViewGroup group;
        final View view;
        /**
         * If no outer listener is set yet, this stays false, so a listener added during playback
         * still gets a start on the next step.
         */
        boolean started;

        SvgCallback(SvgAnimator svgAnimator, ViewGroup group, View view) {
            this.svgAnimator = svgAnimator;
            this.group = group;
            this.view = view;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            // The view is removed and the outer listener gets null, since SVGA callbacks carry no
            // Animation object.
            ThreadUtils2.runOnMainThread(new SvgCallback.SvgRemoveRunnable(this));
            if (this.svgAnimator.animationListener != null) {
                this.svgAnimator.animationListener.onAnimationEnd(null);
            }

        }

        @Override
        public void onRepeat() {
            if (this.svgAnimator.animationListener != null) {
                this.svgAnimator.animationListener.onAnimationRepeat(null);
            }

        }

        /**
         * Called once per frame; the outer listener receives onAnimationStart only on the first
         * step.
         */
        @Override
        public void onStep(int frame, double percentage) {
            if (!this.started && this.svgAnimator.animationListener != null) {
                this.started = true;
                this.svgAnimator.animationListener.onAnimationStart(null);
            }

        }

        class SvgRemoveRunnable implements Runnable {
            final SvgCallback svgCallback;

            SvgRemoveRunnable(SvgCallback svgCallback) {
                this.svgCallback = svgCallback;
            }

            @Override
            public void run() {
                this.svgCallback.group.removeView(this.svgCallback.view);
            }
        }
    }
}
