package com.melnotia.maimai.ui.widget;

/**
 * Told where a touch went down and where it came up (view coordinates) by TouchFrameLayout.
 */
public interface TouchEventListener {

    void onTouchDown(float x, float y);

    void onTouchUp(float x, float y);
}
