// Stand-in for the SmartRefreshLayout 1.1.0 library (com.scwang.smartrefresh), which no registry here serves;
// written from the app's calls only.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Callbacks a header receives from its refresh layout while it is pulled, released and finished.
 */
public interface RefreshInternal {

    View getView();

    /** The header moves; percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The user let go far enough to refresh. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how many milliseconds to wait before the header hides. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
