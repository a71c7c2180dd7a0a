/*
 * Holds what one banner animation needs and, when run, builds a MoveScaleAnimation over the given
 * duration with a linear interpolator and a ForwardingAnimationListener pointing back at this
 * object, so the end callback can find group and view.
 */
package com.melnotia.maimai.animation.normal;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class StartAnimationRunnable implements Runnable {
    final ViewGroup group;
    final View view;
    final int[] startPos;
    final int[] endPos;
    final int duration;
    final NormalAnimator normalAnimator;

    StartAnimationRunnable(NormalAnimator normalAnimator, ViewGroup group, View view, int[] startPos, int[] endPos, int duration) {
        this.normalAnimator = normalAnimator;
        this.group = group;
        this.view = view;
        this.startPos = startPos;
        this.endPos = endPos;
        this.duration = duration;
    }

    @Override
    public void run() {
        Animation animation2 = new NormalAnimator.MoveScaleAnimation(new Path(), group, view, startPos, endPos);
        animation2.setDuration(duration);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setAnimationListener(new ForwardingAnimationListener(StartAnimationRunnable.this));
        animation2.setInterpolator(new LinearInterpolator());
        // The view was set GONE when added, and a view that is not drawn does not advance a view
        // animation, so it is shown before starting.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation2);
    }
}
