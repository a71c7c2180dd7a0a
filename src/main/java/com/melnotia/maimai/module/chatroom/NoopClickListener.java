/*
 * Click listener whose onClick is empty. It serves as the cancel action of the create-sub-room
 * prompt.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final SettingsClickListener settingsListener;

    NoopClickListener(SettingsClickListener settingsClickListener) {
        this.settingsListener = settingsClickListener;
    }

    @Override
    public void onClick(View v) {
    }
}
