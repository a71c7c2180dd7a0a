// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which no registry here serves;
// written from the app's calls only. It cannot decode SVGA files: parsing ends in onError and the
// views show nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that plays an animation. With nothing decodable, a started animation ends at once:
 * the callback hears onFinished and the view stays empty.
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
        if (getDrawable() instanceof SVGADrawable && callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished();
                }
            });
        }
    }

    public void stopAnimation() {
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }

    public boolean isAnimating() {
        return false;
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
