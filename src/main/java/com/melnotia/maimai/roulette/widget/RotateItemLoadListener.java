/*
 * Receives the Glide result for one wheel item's avatar and passes the bitmap, with the model it
 * was loaded for, to a RotateItemBitmapUpdater on the main thread. The updater stores the bitmap
 * on the item and redraws the owner.
 */
package com.melnotia.maimai.roulette.widget;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnotia.maimai.utils.ThreadUtils2;

class RotateItemLoadListener implements RequestListener<Bitmap> {
    final RotateLayoutView owner;
    final RotateLayoutView.RotateInfo info;

    RotateItemLoadListener(RotateLayoutView owner, RotateLayoutView.RotateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }


    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ThreadUtils2.runOnMainThread(new RotateItemBitmapUpdater(this, model, resource));
        // Returning true tells Glide the result has been handled, so the target gets no resource;
        // failures return false and get Glide's default handling.
        return true;
    }
}
