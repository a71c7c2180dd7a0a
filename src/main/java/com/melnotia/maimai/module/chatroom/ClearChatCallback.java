/*
 * Reports the clear-chat request with toasts. On failure it shows the exception message when there
 * is one. On success it shows a success toast only when the response's success flag is set.
 */
package com.melnotia.maimai.module.chatroom;

import android.text.TextUtils;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.utils.ToastUtils;

class ClearChatCallback extends ResponseObserver<HttpResponse<String>> {
    final ClearChatClickListener clickListener;

    ClearChatCallback(ClearChatClickListener clearChatClickListener) {
        this.clickListener = clearChatClickListener;
    }

    @Override
    protected void onFailure(BaseException e) {
        e.printStackTrace();
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    protected void onSuccess(HttpResponse<String> response) {
        // A response can reach onSuccess with success still false, and then nothing is shown.
        if (response.success) {
            ToastUtils.show((int) R.string.succeed);
        }
    }
}
