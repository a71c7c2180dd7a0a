/*
 * Callback for a tap on an ImageView, with the tap's x and y coordinates.
 */
package com.melnotia.maimai.oversea.view.photoview;

import android.widget.ImageView;

public interface PhotoTapListener {
  void onPhotoTap(ImageView view, float x, float y);
}
