// Stand-in for the youth banner 1.4.10 library (com.youth.banner), which no registry here serves;
// written from the app's calls only.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and loads its image.
 */
public interface ImageLoaderInterface<T extends View> {

    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
