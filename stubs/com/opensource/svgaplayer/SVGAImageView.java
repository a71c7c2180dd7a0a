// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It does not decode the SVGA format: a file that is read becomes
// a plain placeholder, which a view shows for a fixed time per loop.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that plays an animation: it shows the placeholder drawable for LOOP_MS per loop,
 * then stops and tells its callback; with loops of 0 or less it plays until stopped.
 */
public class SVGAImageView extends ImageView {

    /** Which frame stays shown after the animation stops. */
    public enum FillMode {
        Backward,
        Forward
    }

    private SVGACallback callback;
    private boolean clearsAfterStop = true;
    private FillMode fillMode = FillMode.Forward;
    private int loops;
    private boolean animating;
    private static final long LOOP_MS = 1000;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        removeCallbacks(finish);
        animating = true;
        if (loops > 0) {
            postDelayed(finish, LOOP_MS * loops);
        }
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }
}
