/*
 * Keeps one shared UserId for logged-in requests and one for guest requests, refilling each from
 * UserSession on every get. fillUserId creates the object on first use and copies uid, token type,
 * guid, cookie and cookie time when a session or nonzero uid exists; the guest copy gets an empty
 * token. Callers get the shared static instance, so a later refill changes what they hold.
 */
package com.melnotia.maimai.utils;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.model.jce.UserId;

/**
 * 用户身份信息管理
 */
public class UserIdHelper {
    private static final String TAG = "WupHelper";

    private static UserId loginUserId;
    private static UserId guestUserId;
    public static UserId getLoginUserId() {

        loginUserId = fillUserId(true, loginUserId);
        return loginUserId;
    }

    public static UserId getGuestUserId() {
        guestUserId = fillUserId(false, guestUserId);
        return guestUserId;
    }

    public static String getUserAgent() {
        return String.format("ard_maimai&%s&%s", AppInfo.versionName, "");
    }

    private static UserId fillUserId(boolean isLogin, UserId userId) {
        if (null == userId) {
            userId = new UserId();
        }

        // With no login and uid 0, earlier values stay, or defaults on the first call, and only
        // sUA is refreshed.
        if (UserSession.isLoggedIn() || (UserSession.getUid2() != 0)) {
            userId.lUid = UserSession.getUid2();
            if (isLogin) {
                userId.sToken = UserSession.getToken2();
            } else {
                userId.sToken = "";
            }
            userId.eTKType = UserSession.getTokenType2();
            userId.sGuid = AppInfo.uniqueId;
            userId.eFromType = 2;
            userId.iCookieTime = UserSession.getLoginCookieTime2();
            userId.sCookie = UserSession.getLoginCookie2();
        } else {
            Logger.withTag(TAG).debug("getUserId error.");
        }
        // The same string getUserAgent returns: the version name followed by an empty last field.
        userId.sUA = String.format("ard_maimai&%s&%s", AppInfo.versionName, "");
        return userId;
    }
}
