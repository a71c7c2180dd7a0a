/*
 * Serves three gift tabs, all gifts, pack and aristocracy, as GiftPageFragment instances created
 * lazily and cached by position. Each fragment gets its title id and gift list as arguments. It
 * also gets a click listener that passes the gift, the current tab and the index across all pages
 * to OnGiftSendListener, then clears the selection in the other cached tabs. instantiateItem swaps
 * in the cached fragment whenever FragmentManager hands back a different instance, so the fragment
 * shown is always the one holding that listener. bindViewPager has to be called before any click,
 * because the listener reads viewPager.
 */
package com.melnotia.maimai.gift;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.model.UserGift;

import java.util.ArrayList;
import java.util.List;

class GiftPagerAdapter extends FragmentPagerAdapter {

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * Keyed by tab position and filled on first use by getItem.
     */
    private SparseArray<GiftPageFragment> fragments;

    private List<Integer> titleIds;

    private OnGiftSendListener sendListener;

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = new SparseArray<>();
        titleIds = new ArrayList<>();
        // This order fixes tab positions 0, 1 and 2, which the switch in getItem and refreshGifts
        // rely on.
        titleIds.add(R.string.gift_all);
        titleIds.add(R.string.gift_pack);
        titleIds.add(R.string.aristocracy);
    }

    @Override
    public int getCount() {
        return titleIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment is built only once per position; later calls return the cached one.
        if (fragments.get(position) == null) {
            GiftPageFragment giftPageFragment = GiftPageFragment.newInstance();
            giftPageFragment.setOnGiftClickListener(new GiftPageFragment.OnGiftClickListener() {
                @Override
                public void onGiftClick(UserGift userGift, int giftPosition) {
                    if (sendListener != null) {
                        // dataIndex is the current tab and position is the gift's index across all
                        // pages of that tab.
                        sendListener.onGiftSend(userGift, viewPager.getCurrentItem(), giftPosition);
                    }
                    if (fragments != null) {
                        int size = fragments.size();
                        for (int i = 0; i < size; i++) {
                            // Only the other tabs are cleared with -1; the tapped tab's fragment
                            // has already set its own highlight.
                            if (fragments.keyAt(i) != viewPager.getCurrentItem()) {
                                fragments.valueAt(i).selectGift(-1);
                            }
                        }
                    }
                }

            });
            Bundle bundle = new Bundle();
            List<UserGift> giftList = new ArrayList<>();
            switch (position) {
                case 0: {
                    giftList = GiftUtil.getShowGiftList();
                    break;
                }
                case 1: {
                    giftList = GiftUtil.toUserGifts(null);
                    break;
                }
                case 2: {
                    giftList = GiftUtil.getAristocracyList();
                    break;
                }
            }

            bundle.putInt(GiftPageFragment.KEY_GIFT_TITLE_ID, titleIds.get(position));
            // The cast needs the list to be an ArrayList at run time, or a ClassCastException is
            // thrown.
            bundle.putParcelableArrayList(GiftPageFragment.KEY_GIST_LIST_DATA, (ArrayList<? extends Parcelable>) giftList);
            giftPageFragment.setArguments(bundle);
            fragments.put(position, giftPageFragment);
            return giftPageFragment;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(titleIds.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation, super may return a fragment that FragmentManager restored, which lacks
        // this adapter's click listener. When it differs from the cached one, it is removed and
        // the cached or new fragment is added under the same tag. The commit allows state loss.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // 取出唯一标识
        String fragmentTag = fragment.getTag();
        if (fragment != fragments.get(position)) { // 如果缓存中的跟当前的不同
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            // 实例化fragment
            fragment = getItem(position);
            // 添加
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }


    /**
     * Must be called before any gift click, since the click listener reads the current tab from
     * viewPager.
     */
    public void bindViewPager(ViewPager vp){
        viewPager = vp;
        viewPager.setAdapter(this);
    }

    public void refreshGifts(List<UserGift> gifts){
        // Replaces only the pack tab's list, and only once at least two fragments are cached.
        if(fragments!=null && fragments.size() >= 2){
            fragments.get(1).setGiftList(gifts);
        }
    }

    public void setOnGiftSendListener(OnGiftSendListener listener){
        this.sendListener = listener;
    }

    /**
     * Receives the tapped gift, the tab it came from and its index across that tab's pages.
     */
    public interface OnGiftSendListener {
        void onGiftSend(UserGift gift, int dataIndex, int position);
    }
}
