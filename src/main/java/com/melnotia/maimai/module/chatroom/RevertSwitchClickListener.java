/*
 * Cancel action of the shut-down confirmation. It puts the sub-room switch back to checked,
 * because it was unchecked when the user asked to shut down and no request was sent.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.mylhyl.circledialog.view.SwitchButton;

class RevertSwitchClickListener implements View.OnClickListener {
    final SettingsClickListener settingsListener;
    final SwitchButton button;

    RevertSwitchClickListener(SettingsClickListener settingsClickListener, SwitchButton switchButton) {
        this.settingsListener = settingsClickListener;
        this.button = switchButton;
    }

    @Override
    public void onClick(View v) {
        this.button.setChecked(true);
    }
}
