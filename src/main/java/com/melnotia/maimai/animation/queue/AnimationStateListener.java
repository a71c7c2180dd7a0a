/*
 * Lifecycle callbacks an Animatable reports; AnimationQueue uses onStop to free the slot and chain
 * the next item.
 */
package com.melnotia.maimai.animation.queue;

public interface AnimationStateListener {
    void onStart();

    void onStop();
}
