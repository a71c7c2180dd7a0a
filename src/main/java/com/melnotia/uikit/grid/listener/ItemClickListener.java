/*
 * Callback for a tap on a grid item, with its position and data.
 */
package com.melnotia.uikit.grid.listener;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T item);
}
