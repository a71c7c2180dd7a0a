// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It cannot decode SVGA files: parsing ends in onError and the
// views show nothing.
package com.opensource.svgaplayer;

/**
 * Playback events of an {@link SVGAImageView}.
 */
public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
