package com.melnotia.maimai.oversea.view.photoview;

import android.view.MotionEvent;

/**
 * Reads the pointer index packed into a MotionEvent action.
 */
class PointerUtils {

    private PointerUtils() {
    }

    /** The index of the pointer that went down or up in a POINTER_DOWN / POINTER_UP action. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
