/*
 * backSide records which face the card is turning toward. flipToBack and flipToFront do nothing
 * when the card is already headed to that side. flip sets the flag before the animation starts, so
 * isBackSide reports the target face at once, and a call in the middle of a turn starts a turn
 * back. The two faces are read from the inflated children.
 */
package com.melnotia.maimai.tarot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces that turns around its vertical axis. Its first child is the back face,
 * its second child the front face; the front shows first.
 */
public class EasyFlipView extends FrameLayout {

    /**
     * Whole turn in milliseconds; each half takes 200.
     */
    private static final long FLIP_DURATION = 400;

    private View backLayout;
    private View frontLayout;
    private boolean flipEnabled = true;
    private boolean backSide = false;

    public EasyFlipView(Context context) {
        this(context, null);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist at inflation, because both are used right below.
        backLayout = getChildAt(0);
        frontLayout = getChildAt(1);
        backLayout.setVisibility(GONE);
        frontLayout.setVisibility(VISIBLE);
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public View getFrontLayout() {
        return frontLayout;
    }

    public boolean isBackSide() {
        return backSide;
    }

    public void flipToBack() {
        if (!backSide) {
            flip(frontLayout, backLayout);
        }
    }

    public void flipToFront() {
        if (backSide) {
            flip(backLayout, frontLayout);
        }
    }

    /**
     * Turns the card a quarter round, swaps the faces, then turns it back.
     */
    private void flip(final View from, final View to) {
        // A disabled flip leaves backSide unchanged, so the next call is still allowed.
        if (!flipEnabled) {
            return;
        }
        backSide = !backSide;
        // The first half turns to 90°, where the card is edge-on, so swapping the faces there
        // cannot be seen.
        ObjectAnimator out = ObjectAnimator.ofFloat(this, "rotationY", 0f, 90f);
        out.setDuration(FLIP_DURATION / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(GONE);
                to.setVisibility(VISIBLE);
                // The second half starts at -90° rather than going on to 180°, so the new face
                // turns in unmirrored.
                ObjectAnimator in = ObjectAnimator.ofFloat(EasyFlipView.this, "rotationY", -90f, 0f);
                in.setDuration(FLIP_DURATION / 2);
                in.start();
            }
        });
        out.start();
    }
}
