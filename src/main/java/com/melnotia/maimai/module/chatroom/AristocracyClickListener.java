/*
 * Positive button of the level prompt in the settings dialog. It opens a web page titled with the
 * aristocracy string, at the URL LevelUtils builds for argument 2, using the owning
 * SettingsClickListener's activity.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.utils.LevelUtils;

class AristocracyClickListener implements View.OnClickListener {
    final SettingsClickListener settingsListener;

    AristocracyClickListener(SettingsClickListener settingsClickListener) {
        this.settingsListener = settingsClickListener;
    }

    @Override
    public void onClick(View v) {
        PageLauncher.openWebPage(settingsListener.activity.getFragmentActivity(),
                settingsListener.activity.getString(R.string.aristocracy), LevelUtils.buildUrl(2), null);
    }
}
