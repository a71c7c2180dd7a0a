/*
 * Defines the shared base for gift animators. Each one keeps an AnimatorConfig and an optional
 * Animation.AnimationListener, and a subclass's play attaches the gift's view to a parent and
 * reports start and end through that listener. AnimatorConfig fills its sizes from application
 * resources when it is constructed, so the application returned by Utils.getApp() must be
 * available by then.
 */
package com.melnotia.maimai.animation.normal;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.module.gifs.widget.BaseGiftView;

public abstract class BaseGiftAnimator {
    /**
     * Copied into each AnimatorConfig when it is built, so changing it later affects only configs
     * created afterwards.
     */
    public static int defaultDuration = 4000;
    /**
     * Public, mutable phase boundaries that the heart animations read on every frame.
     */
    public static float quarterProgress = 0.25F;
    public static float midProgress = 0.5F;
    protected final AnimatorConfig config;
    /**
     * Null means no one is told about start or end; every subclass in this package checks for null
     * before each call.
     */
    protected Animation.AnimationListener animationListener;

    public BaseGiftAnimator(AnimatorConfig config) {
        this.config = config;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public abstract void play(BaseGiftView gift, ViewGroup parent);

    public static class AnimatorConfig {
        public int initX;
        public int initY;
        public int bezierXRand;
        public int length;
        public int lengthRand;
        public int bezierCount;
        public int xPointFactor;
        public int width;
        public int height;
        public int duration;

        public AnimatorConfig() {
            this.loadDimensions();
        }

        /**
         * Sizes are read with getDimensionPixelOffset, which truncates to whole pixels.
         */
        void loadDimensions() {
            this.initX = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_init_x);
            this.initY = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_init_y);
            this.bezierXRand = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand);
            this.length = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_length);
            this.lengthRand = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_length_rand);
            this.bezierCount = 6;
            this.xPointFactor = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor);
            this.width = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_size_width);
            this.height = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.heart_size_height);
            this.duration = BaseGiftAnimator.defaultDuration;
        }
    }
}
