/*
 * Callback receiving the ImageView when a tap is reported outside the photo.
 */
package com.melnotia.maimai.oversea.view.photoview;

import android.widget.ImageView;

public interface OutsidePhotoTapListener {

    public void onOutsidePhotoTap(ImageView view);
}
