/*
 * Reports the clear-like request with toasts. Success is shown whenever onSuccess runs, without
 * reading the response's flag. Failure shows the exception message, or the generic clear_failed
 * string when the exception is null or its message is empty.
 */
package com.melnotia.maimai.module.chatroom;

import android.text.TextUtils;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.ToastUtils;

class ClearLikeCallback extends ResponseObserver<HttpResponse<String>> {
    final SettingsClickListener settingsListener;

    ClearLikeCallback(SettingsClickListener settingsClickListener) {
        this.settingsListener = settingsClickListener;
    }

    @Override
    protected void onFailure(BaseException e) {
        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.show((int) R.string.clear_failed);
        } else {
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    protected void onSuccess(HttpResponse<String> response) {
        ToastUtils.show((int) R.string.clear_success);
    }
}
