/*
 * Receives the result of the request that opens sub-rooms (state 1) from the settings switch. It
 * passes the result and that switch to handleSubRoomResult, like ShutDownCallback, but holds the
 * listener and switch directly.
 */
package com.melnotia.maimai.module.chatroom;

import com.mylhyl.circledialog.view.SwitchButton;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomRsp;

class SubRoomUpdateCallback extends ResponseObserver<HttpResponse<SwitchSubRoomRsp>> {
    final SwitchButton button;
    final SettingsClickListener settingsListener;

    SubRoomUpdateCallback(SettingsClickListener settingsClickListener, SwitchButton switchButton) {
        this.settingsListener = settingsClickListener;
        this.button = switchButton;
    }

    @Override
    protected void onFailure(BaseException e) {
        // A result with a null response makes handleSubRoomResult show the open-failure toast and
        // uncheck the switch again.
        Logger.withTag("").log(e, "/room/sub/state/update error", new Object[0]);
        this.settingsListener.handleSubRoomResult(this.button, new ChatRoomResults.SwitchSubRoomResult(null, e));
    }

    @Override
    protected void onSuccess(HttpResponse<SwitchSubRoomRsp> response) {
        Logger.withTag("").log("/room/sub/state/update %s", response);
        // The envelope code is copied into data.iCode, since only iCode is checked with
        // HttpResponse.isOk.
        response.data.iCode = response.code;
        this.settingsListener.handleSubRoomResult(this.button, new ChatRoomResults.SwitchSubRoomResult(response.data, null));
    }
}
