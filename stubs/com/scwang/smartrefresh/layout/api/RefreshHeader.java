// Stand-in for the SmartRefreshLayout 1.1.0 library (com.scwang.smartrefresh), which no registry here serves;
// written from the app's calls only.
package com.scwang.smartrefresh.layout.api;

/**
 * A view shown above the content while the user pulls to refresh.
 */
public interface RefreshHeader extends RefreshInternal {
}
