package com.melnotia.maimai.oversea.view.photoview;

import android.view.View;

/**
 * Called with the tapped view and the tap's x, y coordinates.
 */
public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}
