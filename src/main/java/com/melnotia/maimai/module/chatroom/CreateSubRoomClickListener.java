/*
 * Create button of the no-sub-room prompt. It asks the chat room activity to create the first
 * sub-room, passing a new SubRoomAction.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

class CreateSubRoomClickListener implements View.OnClickListener {
    final SettingsClickListener settingsListener;

    CreateSubRoomClickListener(SettingsClickListener settingsClickListener) {
        this.settingsListener = settingsClickListener;
    }

    @Override
    public void onClick(View v) {
        this.settingsListener.activity.createFirstSubRoomEvent(new ChatRoomResults.SubRoomAction());
    }
}
