/*
 * Positive button of the clear-chat confirmation. It sends the clear request for RoomManagerUtils'
 * match room id and hands the subscription to the activity's addDisposable, with ClearChatCallback
 * reporting the outcome.
 */
package com.melnotia.maimai.module.chatroom;

import android.view.View;

import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

class ClearChatClickListener implements View.OnClickListener {
    final SettingsClickListener settingsListener;

    ClearChatClickListener(SettingsClickListener settingsClickListener) {
        this.settingsListener = settingsClickListener;
    }

    @Override
    public void onClick(View v) {
        this.settingsListener.activity.addDisposable(MaiMaiAgent.clearChatRoom(RoomManagerUtils.getMatchRoomId()).subscribeWith(new ClearChatCallback(this)));
    }
}
