/*
 * Callback for a click on an adapter item, with the same arguments as Android's AdapterView
 * item-click listener.
 */
package com.melnotia.maimai.gift;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
