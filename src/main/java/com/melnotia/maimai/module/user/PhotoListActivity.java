/*
 * Pages through a list of photo URLs taken from the starting intent, with one PhotoFragment per
 * page. A label shows the 1-based position over the total. readIntent fills the URL list, the
 * start index and the count. initPager builds the pager, keeps the label in step on page changes
 * and jumps to the start index.
 */
package com.melnotia.maimai.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.ui.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片列表
 */
public class PhotoListActivity extends BaseActivity {

    private ViewPager photoPager;
    /**
     * This starting list is replaced in readIntent by the intent extra, which is null when the
     * extra is absent.
     */
    private List<String> photoUrls = new ArrayList<>();
    private int startIndex = 0;
    /**
     * Kept equal to the list size, or 0 when the list is null, so the label never dereferences a
     * null list.
     */
    private int photoCount = 0;
    private TextView positionText;

    private void readIntent() {
        Intent intent = getIntent();
        photoUrls = intent.getStringArrayListExtra("maimai_phone_list");
        // Defaults to 0 when absent and is used as given, with no check against photoCount.
        startIndex = intent.getIntExtra("maimai_phone_posiotion", 0);

        if (photoUrls != null) {
            photoCount = photoUrls.size();
        } else {
            photoCount = 0;
        }
    }

    private void initPager() {


        photoPager = findViewById(R.id.photo_list);
        positionText = findViewById(R.id.photo_position);

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        photoPager.setAdapter(photoPagerAdapter);
        // Up to 8 pages on each side of the current one stay alive, so their fragments keep their
        // loaded images while swiping.
        photoPager.setOffscreenPageLimit(8);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // The page index is zero-based: page 2 of 5 shows "3/5".
                positionText.setText((i + 1) + "/" + photoCount);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        photoPager.setCurrentItem(startIndex);
        // onPageSelected fires only when the page actually changes, so with startIndex 0 the label
        // would stay unset without this line.
        positionText.setText((startIndex + 1) + "/" + photoCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initPager, because the adapter and the label read photoUrls,
        // startIndex and photoCount.
        readIntent();
        initPager();

        // positionText is assigned in initPager, so this call has to come after it.
        StatusBarUtils.setTranslucentForImageView(this, 0, positionText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    public boolean shouldSetStatusBar() {
        return false;
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions that have none yet.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {

        private PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so getItem is never reached with a null photoUrls.
            return photoUrls != null ? photoUrls.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoFragment.newInstance(photoUrls.get(position));
        }
    }
}
