/*
 * Package-private receiver for the drag, fling and scale events that TouchGestureDetector
 * produces.
 */
package com.melnotia.maimai.oversea.view.photoview;

interface GestureCallback {
  void onDrag(float dx, float dy);

  void onFling(float startX, float startY, float velocityX, float velocityY);

  void onScale(float scaleFactor, float focusX, float focusY);
}
