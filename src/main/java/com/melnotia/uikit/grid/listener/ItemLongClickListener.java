/*
 * Callback for a long press on a grid item; true consumes it.
 */
package com.melnotia.uikit.grid.listener;

import android.view.View;

public interface ItemLongClickListener<T> {

    boolean onItemLongClick(View view, int position, T item);
}
