package com.melnotia.maimai.ui.widget;

/**
 * Lets BaseViewPager hand a leftward drag past its last page to someone else.
 */
public interface PageDragListener {

    /** Whether a drag past the last page may start now. */
    boolean canDrag();

    void onDragStart();

    /** @param dx leftward distance from the touch start, in pixels */
    void onDrag(float dx);

    /** @param dx leftward distance from the touch start to the release, in pixels */
    void onDragEnd(float dx);
}
