/*
 * Callback for one scale step, with its factor and focus point coordinates.
 */
package com.melnotia.maimai.oversea.view.photoview;

public interface ScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
