/*
 * Slides a gift banner across the full screen width over config.duration: it enters from the left,
 * holds, leaves to the right, and the view is then removed from the parent. HorizontalListener
 * forwards start, repeat and end to the outer listener. The screen width is kept in a static field
 * that the slide animation reads each frame.
 */
package com.melnotia.maimai.animation.normal;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.module.gifs.widget.BaseGiftView;
import com.melnotia.maimai.ui.DisplayUtils;

public class HorizontalAnimator extends BaseGiftAnimator {
    private static final String TAG = "HorizontalAnimator";
    /**
     * Overwritten by every constructor call and shared by all instances.
     */
    private static int screenWidth;

    public HorizontalAnimator(AnimatorConfig config) {
        super(config);
        screenWidth = DisplayUtils.getScreenWidth(Utils.getApp());
    }

    @Override
    public void play(BaseGiftView gift, ViewGroup viewGroup) {
        this.slideIn(gift.obtainView(), viewGroup);
    }

    private void slideIn(View view, ViewGroup viewGroup) {
        // Full screen width wide and -2 (wrap content) tall, matching the slide distance of one
        // screen width on each side.
        viewGroup.addView(view, new ViewGroup.LayoutParams(screenWidth, -2));
        HorizontalAnimator.HorizontalSlideAnimation horizontalSlideAnimation = new HorizontalAnimator.HorizontalSlideAnimation(new Path(), viewGroup, view);
        horizontalSlideAnimation.setDuration((long) this.config.duration);
        horizontalSlideAnimation.setInterpolator(new LinearInterpolator());
        horizontalSlideAnimation.setAnimationListener(new HorizontalAnimator.HorizontalListener(this, viewGroup, view));
        horizontalSlideAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(horizontalSlideAnimation);
    }

    class HorizontalListener implements Animation.AnimationListener {
        final HorizontalAnimator horizontalAnimator;
        final ViewGroup group;
        final View view;

        HorizontalListener(HorizontalAnimator horizontalAnimator, ViewGroup group, View view) {
            this.horizontalAnimator = horizontalAnimator;
            this.group = group;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (this.horizontalAnimator.animationListener != null) {
                this.horizontalAnimator.animationListener.onAnimationStart(animation);
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The outer listener gets the real Animation object here, unlike the heart and SVGA
            // animators, which pass null.
            ThreadUtils2.runOnMainThread(new HorizontalAnimator.HorizontalListener.HorizontalRemoveRunnable(this));
            if (this.horizontalAnimator.animationListener != null) {
                this.horizontalAnimator.animationListener.onAnimationEnd(animation);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (this.horizontalAnimator.animationListener != null) {
                this.horizontalAnimator.animationListener.onAnimationRepeat(animation);
            }

        }

        class HorizontalRemoveRunnable implements Runnable {
            final HorizontalListener horizontalListener;

            HorizontalRemoveRunnable(HorizontalListener horizontalListener) {
                this.horizontalListener = horizontalListener;
            }

            @Override
            public void run() {
                this.horizontalListener.group.removeView(this.horizontalListener.view);
            }
        }
    }

    /**
     * offsetY and lastX persist between frames, and lastProgress starts at -1 so the first frame
     * always computes a position.
     */
    static class HorizontalSlideAnimation extends Animation {
        private float scale;
        private int offsetY = 0;
        private int lastX = 0;
        private View view;
        private float lastProgress;

        public HorizontalSlideAnimation(Path path, View parent, View view) {
            this.view = view;
            parent.setLayerType(2, null);
            this.lastProgress = -1.0F;
        }

        @Override
        protected void applyTransformation(float percent, Transformation t) {
            int x = HorizontalAnimator.screenWidth * -1;
            if (percent != this.lastProgress) {
                // The vertical offset comes from a dimension resource loaded on the first frame;
                // if it resolves to zero or less, it is looked up again on each new frame.
                if (this.offsetY <= 0) {
                    this.offsetY = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp313);
                }

                // slide in during the first eighth, hold, slide out during the last eighth
                if (percent < 0.125F) {
                    // For a 1080 px screen at 6.25% progress, x = -1080 + 8 * 0.0625 * 1080 =
                    // -540, so the banner is half on screen. It reaches 0 at 12.5%, and at 93.75%
                    // it is at (0.9375 - 0.875) * 8 * 1080 = 540. With the default 4000 ms, each
                    // slide lasts 500 ms.
                    x = (int) ((float) x + 8.0F * percent * (float) HorizontalAnimator.screenWidth);
                } else if (percent < 0.875F) {
                    x = 0;
                } else {
                    x = (int) ((float) HorizontalAnimator.screenWidth * ((percent - 0.875F) * 8.0F));
                }
            } else {
                x = this.lastX;
            }

            this.view.setTranslationX((float) x);
            this.view.setTranslationY((float) this.offsetY);
            this.lastProgress = percent;
            this.lastX = x;
        }
    }
}
