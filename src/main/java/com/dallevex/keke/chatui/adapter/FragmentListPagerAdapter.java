/*
 * Gives a pager a fixed list of fragments, one page per list entry, and reports zero pages when no
 * list was passed.
 */
package com.dallevex.keke.chatui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // This assumes the pager only asks for positions below getCount.
        return fragments.get(position);
    }
}
