/*
 * Base observer for login requests: isOk also accepts any code that PTNetCodeUtils.isSuccessCode
 * treats as success, and handleError reports failures as toasts.
 */
package com.melnotia.maimai.login.net;

import android.text.TextUtils;

import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.R;
import com.melnotia.maimai.net.http.PTNetCodeUtils;
import com.melnotia.maimai.utils.ToastUtils;

public abstract class LoginErrorHandler<T> extends ResponseObserver<T> {

    @Override
    public boolean isOk(int code) {
        if (super.isOk(code)) return true;
        return PTNetCodeUtils.isSuccessCode(code);
    }

    public void handleError(BaseException e) {
        // A message of more than 50 characters is replaced by the generic text unless the code is
        // 400. So a 60-character message is shown as-is with code 400 but becomes the generic text
        // with code 500.
        if (TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.show(PTNetCodeUtils.buildMessage(e.getmErrCode()));
        } else {
            // overly long server messages are replaced with a generic error text
            if(e.getmErrCode() != 400 && e.getMessage().length() > 50)
                ToastUtils.show(ResourceUtils.getString(R.string.comm_error_code));
            else
                ToastUtils.show(e.getMessage());
        }
    }
}
