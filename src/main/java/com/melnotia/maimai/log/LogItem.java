/*
 * Room entity for one network-trace log row, whose only payload is text, a semicolon-separated
 * record. The long create overload joins its arguments in a fixed order. The short overload fills
 * the user, device, time, locale and network fields from the running app and then delegates.
 */
package com.melnotia.maimai.log;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.utils.AppInfo;

import java.util.Locale;

@Entity(tableName = "log_item")
public class LogItem {

    /**
     * Left at 0 on new items so the insert assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "text")
    public String text;

    public static LogItem create(
            String type,
            long traceId,
            long uid,
            String cid,
            String uri,
            int code,
            int netCode,
            long sendTimeMills,
            int platFormId,
            String HWInfo,
            String model,
            String board,
            String softVersion,
            String netType,
            String networkOperatorName,
            String language,
            String country
    ) {
        LogItem logItem = new LogItem();
        // Seventeen fields, each followed by ';', so the text ends with a separator, and null
        // strings appear as "null". For example, type "http", traceId 4 and uid 7 start the text
        // as "http;4;7;".
        logItem.text = type + ";" + traceId + ";" + uid + ";" + cid + ";" + uri + ";" + code + ";" + netCode + ";" + sendTimeMills
                + ";" + platFormId + ";" + HWInfo + ";" + model + ";" + board + ";" + softVersion
                + ";" + netType + ";" + networkOperatorName + ";" + language + ";" +  country + ";";
        return logItem;
    }

    public static LogItem create(String type, long traceId, String uri, int code, int netCode) {
        // The platform id is fixed at 2, the send time is taken now, and the locale is read twice,
        // once for language and once for country.
        return create(type, traceId,
                UserSession.getUid2(),
                AppInfo.uniqueId,
                uri,
                code,
                netCode,
                System.currentTimeMillis(),
                2,
                android.os.Build.VERSION.RELEASE,
                android.os.Build.MODEL,
                android.os.Build.BOARD,
                AppInfo.versionName,
                NetworkUtils.getNetworkType().name(),
                getNetworkOperatorName(),
                getLocale().getLanguage(),
                getLocale().getCountry()
        );
    }

    @Override
    public String toString() {
        return "LogItem{" +
                "id=" + id +
                ", text='" + text + '\'' +
                '}';
    }


    public static Locale getLocale() {
        // From API 24 the first entry of the user's locale list is used; older versions use the
        // default locale.
        return android.os.Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
    }

    public static String getNetworkOperatorName() {
        TelephonyManager manager = (TelephonyManager) Utils.getApp()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service this returns null, which create then writes as "null".
        return manager != null ? manager.getNetworkOperatorName() : null;
    }

}
