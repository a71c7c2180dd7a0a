/*
 * Receives the shut-down request's result and passes it, together with the same switch, to
 * SettingsClickListener.handleSubRoomResult. That handler shows the toast and keeps or reverts the
 * switch. On error it passes a null response, which the handler treats as a failure.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomRsp;

class ShutDownCallback extends ResponseObserver<HttpResponse<SwitchSubRoomRsp>> {
    final ShutDownClickListener clickListener;

    ShutDownCallback(ShutDownClickListener shutDownClickListener) {
        this.clickListener = shutDownClickListener;
    }

    @Override
    protected void onFailure(BaseException e) {
        Logger.withTag("").log(e, "/room/sub/state/update error", new Object[0]);
        this.clickListener.settingsListener.handleSubRoomResult(this.clickListener.button, new ChatRoomResults.SwitchSubRoomResult(null, e));
    }

    @Override
    protected void onSuccess(HttpResponse<SwitchSubRoomRsp> response) {
        Logger.withTag("").log("/room/sub/state/update %s", response);
        // The envelope's code is copied into the payload's iCode, because handleSubRoomResult
        // judges success by iCode alone.
        response.data.iCode = response.code;
        this.clickListener.settingsListener.handleSubRoomResult(this.clickListener.button, new ChatRoomResults.SwitchSubRoomResult(response.data, null));
    }
}
