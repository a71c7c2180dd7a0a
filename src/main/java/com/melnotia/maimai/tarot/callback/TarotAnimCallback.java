package com.melnotia.maimai.tarot.callback;

import com.opensource.svgaplayer.SVGACallback;

/**
 * SVGA playback callback of the tarot effects with empty defaults; callers override only what
 * they need.
 */
public class TarotAnimCallback implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
