/*
 * Callback for a fling between two touch events, given its velocities, returning a boolean.
 */
package com.melnotia.maimai.oversea.view.photoview;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);
}
