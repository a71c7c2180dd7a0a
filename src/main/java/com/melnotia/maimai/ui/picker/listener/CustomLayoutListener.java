package com.melnotia.maimai.ui.picker.listener;

import android.view.View;

/**
 * Wires up a picker's own layout (given to the Builder's setLayout) once it is inflated.
 */
public interface CustomLayoutListener {

    void customLayout(View v);
}
