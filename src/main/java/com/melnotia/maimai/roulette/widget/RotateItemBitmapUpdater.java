package com.melnotia.maimai.roulette.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Runs on the main thread so the avatar field and redraw change there; data is the model the load
 * was made for.
 */
class RotateItemBitmapUpdater implements Runnable {
    final RotateItemLoadListener listener;
    final Object data;
    final Bitmap bitmap;


    RotateItemBitmapUpdater(RotateItemLoadListener listener, Object data, Bitmap bitmap) {
        this.listener = listener;
        this.data = data;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Only apply the bitmap if it still belongs to the item's current avatar URL
        if(data instanceof String&&TextUtils.equals((String)data,listener.info.avatarUrl)){
            listener.info.avatar = bitmap;
            listener.owner.postInvalidate();
        }
    }


}
