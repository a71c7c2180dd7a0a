/*
 * Backs a ViewPager with a fragment list and a parallel array of page titles, and remembers the
 * fragment the pager last made primary. addFragment appends pages and creates the list when it is
 * null.
 */
package com.melnotia.maimai.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment适配器
 *
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected String[] titles;
    Fragment currentFragment;


    public PagerFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        // Here a null list becomes empty, and titles is stored as given, possibly null.
        this.fragments = fragments==null?new ArrayList<Fragment>():fragments;
        this.titles = titles;
    }

    public PagerFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        // This form needs a non-null titles list and keeps the fragment list as given, even null;
        // the null checks in getCount, getItem and addFragment cover that case.
        String[] titleArr=new String[titles.size()];
        titles.toArray(titleArr);

        this.fragments = fragments;
        this.titles = titleArr;
    }


    public void addFragment(Fragment fragment){
        if (isFragmentsNull()){
            this.fragments=new ArrayList<>();
        }
        fragments.add(fragment);
    }



    public boolean isFragmentsNull() {
        return fragments==null;
    }

    @Override
    public int getCount() {
        return isFragmentsNull() ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return isFragmentsNull() ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so every position needs a title entry.
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the page in focus; getCurrentFragment returns it, or null
        // before the first call.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

}
