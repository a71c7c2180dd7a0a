/*
 * Shows a ViewPager with exactly two pages. Position 0 is the recharge fragment and every other
 * position the income fragment, and the page titles follow the same position test.
 */
package com.melnotia.maimai.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.wallet.billing.IncomeFragment;
import com.melnotia.maimai.wallet.billing.RechargeFragment;

/**
 * 我的钱包：充值页（RechargeFragment）和收入页（IncomeFragment）两页
 */
public class RechargeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = findViewById(R.id.vp_recharge);
        // FragmentPagerAdapter keeps the fragments it creates in this fragment manager and finds
        // them again by position.
        pager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    private class WalletPagerAdapter extends FragmentPagerAdapter {

        private WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which treat every position other
            // than 0 as the income page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for this position yet, so new
            // instances are not built on every swipe.
            return position == 0 ? RechargeFragment.newInstance() : IncomeFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.recharge_mywallet : R.string.recharge_myincome);
        }
    }
}
