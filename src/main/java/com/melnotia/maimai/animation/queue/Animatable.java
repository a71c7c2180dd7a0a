package com.melnotia.maimai.animation.queue;

/**
 * Items fed to AnimationQueue. On eviction the queue calls setCacheable(false) before cancel2.
 */
public interface Animatable {
    void start();

    void cancel2();

    boolean isPlaying();

    void setStateListener(AnimationStateListener listener);

    void setCacheable(boolean cacheable);
}
