/*
 * Overrides the two decode hooks of ImageWorker for data given as an AssetFileDescriptor; any
 * other data yields null from both.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * ImageWorker for images opened as an AssetFileDescriptor: a drawable request gives an animated
 * GifDrawable, a sized request a bitmap scaled to the requested width and height.
 */
public class ImageResizer extends ImageWorker {

    public ImageResizer(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object data, int width, int height) {
        if (!(data instanceof AssetFileDescriptor)) {
            return null;
        }
        Bitmap bitmap;
        // The stream is closed on both success and failure.
        try (InputStream in = ((AssetFileDescriptor) data).createInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        // A null decode result, or a size that is not positive, returns the bitmap unscaled.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Scales to exactly width x height without keeping the aspect ratio: a 400 x 200 picture
        // asked for at 100 x 100 is squeezed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    protected Drawable processDrawable(Object data) {
        if (!(data instanceof AssetFileDescriptor)) {
            return null;
        }
        try {
            // An unreadable GIF yields null instead of an exception.
            return new GifDrawable((AssetFileDescriptor) data);
        } catch (IOException e) {
            return null;
        }
    }
}
