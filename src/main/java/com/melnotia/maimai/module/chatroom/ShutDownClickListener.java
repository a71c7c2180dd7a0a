/*
 * Confirm button of the shut-down dialog. It sends sub state 2 for the current user id, and its
 * ShutDownCallback reaches the settings listener and switch through this object's fields.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.mylhyl.circledialog.view.SwitchButton;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.http.MaiMaiAgent;

class ShutDownClickListener implements View.OnClickListener {
    final SwitchButton button;
    final SettingsClickListener settingsListener;

    ShutDownClickListener(SettingsClickListener settingsClickListener, SwitchButton switchButton) {
        this.settingsListener = settingsClickListener;
        this.button = switchButton;
    }

    @Override
    public void onClick(View v) {
        // State 2 matches what handleSubRoomResult stores on a successful shut-down.
        this.settingsListener.activity.addDisposable(MaiMaiAgent.roomSubStateUpdate(UserSession.getUid2(), 2).subscribeWith(new ShutDownCallback(this)));
    }
}
