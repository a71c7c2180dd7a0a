/*
 * Shows a single web page inside PTWebViewFragment with its title bar hidden.
 */
package com.melnotia.maimai.module.setting;

import android.os.Bundle;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.ui.widget.webview.PTWebViewFragment;

public class SimpleWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTWebViewConfig config = new PTWebViewConfig("https://github.com");
        config.showTitleBar = false;
        PTWebViewFragment fragment = PTWebViewFragment.newInstance(config);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.comm_title_ll, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_web;
    }
}
