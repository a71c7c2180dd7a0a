package com.melnotia.maimai.oversea.ui.media;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.module.user.PhotoFragment;

/**
 * Full-screen viewer of one image, given by the "imgUrl" extra. The image page is the existing
 * {@link PhotoFragment}, which closes this activity when tapped.
 */
public class ImageViewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PhotoFragment.newInstance(getIntent().getStringExtra("imgUrl")))
                    .commit();
        }
    }
}
