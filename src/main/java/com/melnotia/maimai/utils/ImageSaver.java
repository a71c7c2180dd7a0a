package com.melnotia.maimai.utils;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.melnotia.log.Logger;

import java.io.File;

/**
 * Puts an image file that the app has downloaded into the system gallery. The work starts in the
 * constructor and runs on a worker thread.
 */
public class ImageSaver {

    private static final String TAG = "ImageSaver";

    public ImageSaver(FragmentActivity activity, final String imagePath) {
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(resolver, imagePath, new File(imagePath).getName(), null);
                } catch (Exception e) {
                    Logger.withTag(TAG).warn(e, "save %s to the gallery failed", imagePath);
                }
            }
        });
    }
}
