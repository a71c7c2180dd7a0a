/*
 * Lets the user crop an image in a ClipViewLayout and returns the crop as a JPEG file URI. The
 * source image comes from the intent data; the ok button runs saveCroppedImage, which writes the
 * crop to the cache directory and finishes with RESULT_OK, while cancel finishes without a result.
 */
package com.melnotia.maimai.user.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import tv.master.common.R;

public class ClipHeaderActivity extends Activity{
    private ClipViewLayout clipView;
    private View okButton;
    private View cancelButton;

    private Bitmap croppedBitmap;

    private float sideLength; //the height and width of the cropFrame

    private String TAG = "ClipHeaderActivity";
    private Matrix matrix = new Matrix();

    private void initViews() {

        // The side length arrives as an int extra and falls back to AvatarClipLauncher.sideLength
        // when the launcher set none.
        sideLength = getIntent().getIntExtra("side_length", AvatarClipLauncher.sideLength);

        clipView = (ClipViewLayout) findViewById(R.id.src_pic);
        okButton = findViewById(R.id.iv_ok);
        cancelButton = findViewById(R.id.iv_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadImage() {
        Uri uri = getIntent().getData();
        clipView.setImageSrc(uri);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views, and initViews must run
        // before loadImage because it assigns clipView.
        setContentView( R.layout.crop_imageview );
        initViews();
        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded once, when the screen is created.
    }
    //点击确定 剪切图片
    private void saveCroppedImage() {
        Bitmap croppedImage = clipView.clip();// Get the cropped image according to the cropping box.
        if(croppedImage == null){
            return;
        }
        // A fresh name per save, from the current time in milliseconds, keeps a later crop from
        // overwriting an earlier one unless both fall in the same millisecond.
        Uri outputUri = Uri.fromFile(new File(this.getCacheDir(),
                "cropped_"+System.currentTimeMillis() + ".jpg"));
        if (outputUri != null) {
            OutputStream outputStream = null;
            // saved stays false if no stream opened, compress returns false, an IOException is
            // thrown or closing fails, so only a fully written and closed file is returned.
            boolean saved = false;
            try {
                outputStream = getContentResolver().openOutputStream(outputUri);
                if (outputStream != null) {
                    // Quality 100 is the highest JPEG setting, so the crop is compressed as little
                    // as the format allows.
                    saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException ex) {
               ex.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                       e.printStackTrace();
                       saved = false;
                    }
                }
            }
            // A failed write keeps the screen open and sets no result.
            if (!saved) {
                return;
            }
            // The caller receives the cached file through the result intent's data URI.
            Intent intent = new Intent();
            intent.setData(outputUri);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
