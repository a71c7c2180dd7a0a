/*
 * Maps any throwable from a request into one of six error codes. getMessage later turns that code
 * into a localized user-facing text. Code 400 instead keeps the detail message and can show it as
 * a toast through showServerMsg.
 */
package com.melnotia.maimai.base;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

import tv.master.common.R;

public class BaseException extends IOException {


    public static final int ERRCODE_HTTP = -1001;
    public static final int ERRCODE_PARSE = -1002;
    public static final int ERRCODE_NET = -1003;
    public static final int ERRCODE_NET_NO = -1004;
    public static final int ERRCODE_EMPTY = -1005;
    public static final int ERRCODE_UNKONW = -1006;

    /**
     * Zero for the no-arg and message-only constructors. No branch in getMessage matches zero.
     */
    protected int mErrCode;

    public BaseException() {
    }

    public BaseException(int mErrCode, String detailMsg) {
        super(detailMsg);
        this.mErrCode = mErrCode;
    }

    public BaseException(String detailMessage) {
        super(detailMessage);

    }

    public BaseException(int errCode) {
        this.mErrCode = errCode;
    }


    public static BaseException buildException(Throwable e) {
        BaseException exception;

        // Order matters: ConnectException, SocketTimeoutException, SSLHandshakeException and
        // gson's MalformedJsonException all extend IOException, so they must be tested before the
        // generic IOException branch. The original throwable is not kept as the cause.
        if (e instanceof HttpException) {     //HTTP错误
            exception = new BaseException(BaseException.ERRCODE_HTTP);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            exception = new BaseException(BaseException.ERRCODE_PARSE);
        } else if (e instanceof ConnectException) {
            exception = new BaseException(BaseException.ERRCODE_NET_NO);
        } else if (e instanceof javax.net.ssl.SSLHandshakeException) {
            exception = new BaseException(BaseException.ERRCODE_NET);
        } else if (e instanceof SocketTimeoutException) {
            exception = new BaseException(BaseException.ERRCODE_NET);
        } else if (e instanceof IOException) {
            exception = new BaseException(BaseException.ERRCODE_NET);
        } else {
            exception = new BaseException(BaseException.ERRCODE_UNKONW);

        }

        return exception;
    }

    @Override
    public String getMessage() {
        // Known codes replace the detail text: no connection gets the no-network string, and the
        // other five codes get the common string. Any other code, such as 400 or 0, keeps the
        // detail message, which is null for the code-only constructor.
        String msg = super.getMessage();

        switch (mErrCode) {
            case ERRCODE_HTTP:
                msg = ResourceUtils.getString(R.string.java_error_common);
                break;
            case ERRCODE_UNKONW:
                msg = ResourceUtils.getString(R.string.java_error_common);
                break;
            case ERRCODE_EMPTY:
                msg = ResourceUtils.getString(R.string.java_error_common);
                break;
            case ERRCODE_NET:
                msg = ResourceUtils.getString(R.string.java_error_common);
                break;
            case ERRCODE_NET_NO:
                msg = ResourceUtils.getString(R.string.java_error_no_net);
                break;
            case ERRCODE_PARSE:
                msg = ResourceUtils.getString(R.string.java_error_common);
                break;
        }
        return msg;

    }

    public int getmErrCode() {
        return mErrCode;
    }

    public static final int ERRCODE_SHOW_SERVER_MSG = 400;//错误信息展示服务器传递的

    public boolean showServerMsg() {
        // Only code 400 shows a toast. It shows the detail message, since getMessage leaves that
        // code's text unchanged.
        if (mErrCode == ERRCODE_SHOW_SERVER_MSG) {
            ToastUtils.show(getMessage());
            return true;
        }

        return false;
    }

}
