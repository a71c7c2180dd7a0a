// Stand-in for the youth banner 1.4.10 library (com.youth.banner), which no registry here serves;
// written from the app's calls only.
package com.youth.banner.listener;

/**
 * Told which image of the banner was clicked (index in the list given to setImages).
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
