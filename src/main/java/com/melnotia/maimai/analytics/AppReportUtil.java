/*
 * Sends client error reports to the server through MaiMaiAgent.appReportInfo. Each report holds
 * the error type and message, the current uid, the app version, the device brand and model, the
 * Android SDK level and an optional log file URL. The request is fire-and-forget: callers get no
 * result, and both outcomes are only logged.
 */
package com.melnotia.maimai.analytics;

import android.os.Build;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class AppReportUtil {
    /**
     * Used only for the failure log, not the success log.
     */
    private static String TAG = "AppReportUtil";

    public final static String WALLET_TYPE = "Wallet";

    public final static String ANALYZE_LOG_TYPE = "analyze_log";

    /**
     * 上报只有报错信息的log
     * @param type 和服务端约定的参数关键字 如：
     *             WALLET_TYPE
     * @param msg Exception的信息
     */
    public static void reportError(String type, String msg){
        // An empty string, not null, is sent as logFileUrl when no log file exists.
        reportErrorWithLog(type, msg, "");
    }

    /**
     * 上报带log的错误信息
     * @param type 和服务端约定的参数关键字
     * @param msg Exception的信息
     * @param logFileUrl 日志文件的url
     */
    public static void reportErrorWithLog(String type, String msg, String logFileUrl){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type",type);//type标记是什么类型的错误
        paramMap.put("msg",msg);//Exception的信息
        // This is read when the report is built, so the report is tied to the user logged in at
        // that moment.
        paramMap.put("uid", UserSession.getUid2());
        paramMap.put("appVersion", AppInfo.versionName);
        paramMap.put("model", AppInfo.getBrand() + " " + AppInfo.getModel());
        // For example, a device on API level 28 sends "Android 28".
        paramMap.put("os", "Android " + Build.VERSION.SDK_INT);
        paramMap.put("logFileUrl",logFileUrl);
        // The request runs asynchronously, so the method returns before the server answers.
        MaiMaiAgent.appReportInfo(paramMap)
                .subscribe(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to the logger.
                        Logger.withTag(TAG).warn(""+e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> authTokenHttpResponse) {
                        // The success log uses the "MaiMaiAgent" tag rather than TAG, so it
                        // appears with the other request logs.
                        Logger.withTag("MaiMaiAgent").log("/support/report/clientError: %s",authTokenHttpResponse);
                    }
                })
        ;
    }
}
