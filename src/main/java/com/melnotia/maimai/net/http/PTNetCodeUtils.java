/*
 * Maps numeric result codes to a success test and to localized user messages read from string
 * resources.
 */
package com.melnotia.maimai.net.http;

import com.melnotia.maimai.base.BaseApplication;

import tv.master.common.R;

public class PTNetCodeUtils {

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 参数问题
     */
    public static final int CODE_INPUT_WRONG = 400;
    /**
     * 服务出错
     */
    public static final int CODE_SERVICE_WRONG = 3;

    /**
     * 已经超出当日最大次数
     */
    public static final int CODE_SMSCODE_ENOUGH = 10002;
    /**
     * 需要图形验证码
     */
    public static final int CODE_NEED_IMAGECODE = 10001;
    /**
     * 请求的次数过多
     */
    public static final int CODE_GET_IMAGE_ENOUGH = 10004;
    /**
     * 请求次数过多，请60秒后再试
     */
    public static final int CODE_REQUEST_ENOUGH = 10006;
    public static final int CODE_REQUEST_THIRDPARTY = 10007;

    /**
     * Returns true for 0, 200, 10001 and 10007, so a reply asking for an image code counts as
     * success. Every other code, such as 400 or 10006, is a failure.
     */
    public static boolean isSuccessCode(int code) {
        return code == 0 || code == CODE_SUCCESS || code == CODE_NEED_IMAGECODE || code == CODE_REQUEST_THIRDPARTY;
    }

    /**
     * Returns a localized message for the six mapped codes and an empty string for any other. For
     * example, 10006 yields the retry-after-60-seconds text, while 0, 200 and 10007 yield "", so
     * callers must handle an empty message.
     */
    public static String buildMessage(int code) {
        String longText = "";
        switch (code) {
            case CODE_INPUT_WRONG:
                longText = BaseApplication.getStringRes(R.string.input_error);
                break;
            case CODE_SERVICE_WRONG:
                longText = BaseApplication.getStringRes(R.string.server_error);
                break;
            case CODE_SMSCODE_ENOUGH:
                longText = BaseApplication.getStringRes(R.string.graphic_code_to_limit_of_day);
                break;
            case CODE_NEED_IMAGECODE:
                longText = BaseApplication.getStringRes(R.string.input_graphic_code);
                break;
            case CODE_GET_IMAGE_ENOUGH:
                longText = BaseApplication.getStringRes(R.string.access_frequency_is_too_high);
                break;
            case CODE_REQUEST_ENOUGH:
                longText = BaseApplication.getStringRes(R.string.retry_after_60_second);
                break;
            default:
        }
        return longText;
    }
}
