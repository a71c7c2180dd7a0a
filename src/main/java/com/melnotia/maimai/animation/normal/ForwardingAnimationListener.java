/*
 * Relays the banner animation's lifecycle callbacks to the listener held on the NormalAnimator,
 * reaching it through the StartAnimationRunnable that created this object, and on completion also
 * detaches the animated view from its parent.
 */
package com.melnotia.maimai.animation.normal;

import android.view.animation.Animation;

import com.melnotia.maimai.utils.ThreadUtils2;

class ForwardingAnimationListener implements Animation.AnimationListener {
    final StartAnimationRunnable startAnimationRunnable;

    ForwardingAnimationListener(StartAnimationRunnable startAnimationRunnable) {
        this.startAnimationRunnable = startAnimationRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The animator's listener is optional and is read on each callback, so each call checks it
        // for null separately.
        if (startAnimationRunnable.normalAnimator.animationListener != null) {
            startAnimationRunnable.normalAnimator.animationListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束后移除view
        ThreadUtils2.runOnMainThread(new RemoveViewRunnable(this));
        if (startAnimationRunnable.normalAnimator.animationListener != null) {
            startAnimationRunnable.normalAnimator.animationListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (startAnimationRunnable.normalAnimator.animationListener != null) {
            startAnimationRunnable.normalAnimator.animationListener.onAnimationRepeat(animation);

        }
    }
}
