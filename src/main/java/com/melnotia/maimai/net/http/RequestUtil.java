/*
 * Assembles the public request parameters and encodes them as the mm-token header value.
 */
package com.melnotia.maimai.net.http;

import android.os.Build;
import android.util.Base64;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.LocaleManager;

public class RequestUtil {

    /**
     * The token is cleared only while the logged JSON is built, then restored before the second
     * serialization, so the header carries it but the log does not. NO_WRAP keeps the Base64
     * output on one line, because a header value may not contain line breaks.
     */
    public static String commonParam() {
        PublicParam params = getPublicParam();
        // 日志中不输出 token
        String token = params.token;
        params.token = null;
        String json = GsonUtils.toJson(params);
        params.token = token;
        Logger.withTag("PublicParamInterceptor").log("common param %s", json);
        return Base64.encodeToString(GsonUtils.toJson(params).getBytes(), Base64.NO_WRAP);
    }

    private static PublicParam getPublicParam() {
        PublicParam param = new PublicParam();
        // Seconds since the epoch, truncated: 12345678 ms becomes 12345.
        param.ts = System.currentTimeMillis() / 1000;
        param.version = AppInfo.versionName;
        param.did = AppInfo.deviceId;
        param.model = android.os.Build.MODEL;
        param.country = LocaleManager.getCurrentLocale().getCountry();
        param.platform = 2;
        param.token = UserSession.getToken2();
        param.vendor = Build.MANUFACTURER;
        param.channel = AppInfo.channel;
        param.pv = 1;
        param.app = "alo";


        return param;
    }
}
