// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
// Not an upstream class: the app used a modified copy of the library with this listener type.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

import com.mylhyl.circledialog.params.CircleItem;

/**
 * Told which row of an item dialog was clicked: the row view, its item and its index.
 */
public interface OnCircleItemClickListener {

    void onItemClick(View v, CircleItem item, int position);
}
