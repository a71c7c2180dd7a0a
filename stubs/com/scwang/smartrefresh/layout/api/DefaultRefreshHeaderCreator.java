// Stand-in for the SmartRefreshLayout 1.1.0 library (com.scwang.smartrefresh), which no registry here serves;
// written from the app's calls only.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the header of every refresh layout that has none of its own.
 */
public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
