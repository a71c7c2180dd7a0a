/*
 * Builds upload object keys from a fixed prefix, the value of UserSession.getUid2(), a per-type
 * folder and a millisecond timestamp, with separate prefixes for debug builds. buildFilePath picks
 * the layout by type constant, and buildReportPath places zip archives under a day folder split
 * into auto and manual.
 */
package com.melnotia.maimai.upload;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.common.util.ActivityNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePaths {
    public static final int TYPE_AVATAR = 1;
    public static final int TYPE_CHAT_IMAGE = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_COVER = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_FAQ = 6;
    public static final int TYPE_REPORT = 7;

    /**
     * Both prefixes are fixed once when the class loads, so a later change in
     * ActivityNavigator.isDebug() does not affect them.
     */
    private static String imagePathPrefix = ActivityNavigator.isDebug() ? "img/android/test/" : "img/android/";
    private static String chatImagePathPrefix = ActivityNavigator.isDebug() ? "chat/img/android/test/" : "chat/img/android/";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HH.mm.ss.SSS", Locale.ENGLISH);

    /**
     * For example, TYPE_PHOTO outside debug gives img/android/, then the uid, then /photo/, then a
     * yyyyMMdd_HH.mm.ss.SSS.jpg name. TYPE_REPORT ignores the debug prefix, and any unlisted
     * number such as 0 or 8 lands under files/android/<uid>/other/.
     */
    public static String buildFilePath(int fileType) {
        String filePath;
        if (fileType == TYPE_AVATAR) {
            filePath = imagePathPrefix + UserSession.getUid2() + "/avatar/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_CHAT_IMAGE) {
            filePath = chatImagePathPrefix + UserSession.getUid2() + "/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_PHOTO) {
            filePath = imagePathPrefix + UserSession.getUid2() + "/photo/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_COVER) {
            filePath = imagePathPrefix + UserSession.getUid2() + "/cover/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_VIDEO) {
            filePath = imagePathPrefix + UserSession.getUid2() + "/video/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_FAQ) {
            filePath = imagePathPrefix + UserSession.getUid2() + "/faq/" + timeFormat.format(new Date()) + ".jpg";
        } else if (fileType == TYPE_REPORT) {
            filePath = "report/img/" + UserSession.getUid2() + "/" + timeFormat.format(new Date()) + ".jpg" ;
        } else {
            filePath = "files/android/" + UserSession.getUid2() + "/other/" + timeFormat.format(new Date()) + ".jpg";
        }
        return filePath;
    }

    /**
     * Both paths are built and one is chosen. Each has the form report/android/<uid>/<yyyyMMdd>/
     * followed by auto or manual, then /<timestamp>.zip.
     */
    public static String buildReportPath(boolean isAuto) {
        String autoPath = "report/android/" + UserSession.getUid2() + "/" + dateFormat.format(new Date())
                + "/auto/" + timeFormat.format(new Date()) + ".zip";
        String manualPath = "report/android/" + UserSession.getUid2() + "/" + dateFormat.format(new Date()) +
                "/manual/" + timeFormat.format(new Date()) + ".zip";
        String reportPath = isAuto ? autoPath : manualPath;
        return reportPath;
    }
}
