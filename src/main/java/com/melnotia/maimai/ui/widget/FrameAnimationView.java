/*
 * Lottie view that plays a looping loading animation when asked and stops it when the view is
 * detached or becomes GONE. Playback reuses the composition cached in PTRefreshHeader.composition
 * when one is set, and otherwise loads the bundled lottie/kito_loading.json asset.
 */
package com.melnotia.maimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public class FrameAnimationView extends LottieAnimationView {


    public FrameAnimationView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAnimationVisible(false);
    }

    /**
     * This callback also reports visibility changes of ancestors, so setting a parent to GONE
     * stops the animation too; setVisibility below handles calls made on this view itself.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (GONE == visibility) {
            setAnimationVisible(false);
        }
    }

    public void setAnimationVisible(boolean visible) {
        if (visible) {
            setRepeatMode(ValueAnimator.RESTART);
            setRepeatCount(ValueAnimator.INFINITE);
            LottieComposition composition = PTRefreshHeader.composition;
            if (composition != null) {
                setComposition(composition);
            } else {
                setAnimation("lottie/kito_loading.json");
            }
            playAnimation();
        } else {
            // Pausing and cancelling both stop playback. The next call with true sets up the
            // composition again and restarts from the beginning.
            pauseAnimation();
            cancelAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (GONE == visibility) {
            setAnimationVisible(false);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

}
