/*
 * Callback receiving a RectF each time a matrix change is reported.
 */
package com.melnotia.maimai.oversea.view.photoview;

import android.graphics.RectF;

public interface MatrixChangeListener {

  void onMatrixChanged(RectF rect);
}
