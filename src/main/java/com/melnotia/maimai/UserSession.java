package com.melnotia.maimai;

import com.melnotia.maimai.net.model.jce.ERegOrigin;
import com.melnotia.maimai.saver.SaverRegistry;

/*
 * This class is responsible for managing user session data
 */
public class UserSession {

    // Empty string to be used when needed
    private static final String emptyText = "";

    // Enum representing the origin of the user registration
    public static ERegOrigin regOrigin = ERegOrigin.ERO_HUYA;

    // Set the last phone number
    public static void setLastPhoneNum2(final String lastPhoneNum) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setLastPhoneNum(lastPhoneNum);
    }

    // Set the room ID of the user's own room
    public static void setMyOwnRoomId2(final long myOwnRoomId) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setMyOwnRoomId(myOwnRoomId);
    }

    // Set the user ID
    public static void setUid2(final long uid) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setUid(uid);
    }

    // Get the login cookie
    public static String getLoginCookie2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getLoginCookie();
    }

    // Get the time of the login cookie
    public static int getLoginCookieTime2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getLoginCookieTime();
    }

    // Get the token
    public static String getToken2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getToken();
    }

    // Get the user's own room ID, falling back to the user ID and storing it when none is set
    public static long getOrCreateMyOwnRoomId() {
        long myOwnRoomId = SaverRegistry.resolve(UserInfoPrefBean.class).getMyOwnRoomId();
        if (myOwnRoomId <= 0) {
            final long uid = getUid2();
            myOwnRoomId = uid;
            setMyOwnRoomId2(uid);
        }
        return myOwnRoomId;
    }

    // Get the token type
    public static int getTokenType2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getTokenType();
    }

    // Get the user ID
    public static long getUid2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getUid();
    }

    // Check if the user is logged in
    public static boolean isLoggedIn() {
        return getUid2() > 0L;
    }

    // Clear the user session data
    public static void clearUserSession() {
        setUid2(0L);
        setToken2(emptyText);
        setLoginCookie2(emptyText);
        setLoginCookieTime2(0);
        setMyOwnRoomId2(0L);
        setLastUid2(-1L);
    }

    // Set the country code
    public static void setCountryCode2(final int countryCode) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setCountryCode(countryCode);
    }

    // Get the last phone number
    public static String getLastPhoneNum2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getLastPhoneNum();
    }

    // Get the last user ID
    public static long getLastUid2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getLastUid();
    }

    // Set the last user ID
    public static void setLastUid2(final long lastUid) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setLastUid(lastUid);
    }

    // Set the login cookie
    public static void setLoginCookie2(final String loginCookie) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setLoginCookie(loginCookie);
    }

    // Set the token
    public static void setToken2(final String token) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setToken(token);
    }

    // Get the country code
    public static int getCountryCode2() {
        return SaverRegistry.resolve(UserInfoPrefBean.class).getCountryCode();
    }

    // Set the time of the login cookie
    public static void setLoginCookieTime2(final int loginCookieTime) {
        SaverRegistry.resolve(UserInfoPrefBean.class).setLoginCookieTime(loginCookieTime);
    }

    // Save the preference bean object to the saver registry
    public static void savePrefBean(UserInfoPrefBean userInfoPrefBean) {
        SaverRegistry.save(userInfoPrefBean);
    }
}
