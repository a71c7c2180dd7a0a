package com.dallevex.keke.notice.core;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an animated GIF (an emoji resource) into frames, one after the other. The decoding is
 * done by Glide's GIF decoder; every frame is a new bitmap.
 */
public class GifDecoder {

    private final StandardGifDecoder decoder =
            new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));

    /**
     * Reads the whole stream and closes it.
     */
    public void read(InputStream is) {
        try {
            decoder.read(is, 0);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public Bitmap getFirstFrame() {
        decoder.resetFrameIndex();
        return getNextFrame();
    }

    public Bitmap getNextFrame() {
        decoder.advance();
        return decoder.getNextFrame();
    }

    /**
     * Display time of the current frame, in milliseconds.
     */
    public int getDelay() {
        return decoder.getDelay(Math.max(decoder.getCurrentFrameIndex(), 0));
    }
}
