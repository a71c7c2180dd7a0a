/*
 * Detaches the animated view from the group it was added to, reading both through the listener's
 * StartAnimationRunnable once the banner animation ends.
 */
package com.melnotia.maimai.animation.normal;

class RemoveViewRunnable implements Runnable {
    final ForwardingAnimationListener forwardingListener;

    RemoveViewRunnable(ForwardingAnimationListener forwardingListener) {
        this.forwardingListener = forwardingListener;
    }

    @Override
    public void run() {
        forwardingListener.startAnimationRunnable.group.removeView(forwardingListener.startAnimationRunnable.view);
    }
}
