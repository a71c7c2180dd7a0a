/*
 * Callback receiving a drag as horizontal and vertical movement deltas.
 */
package com.melnotia.maimai.oversea.view.photoview;

public interface DragListener {
    void onDrag(float dx, float dy);
}
