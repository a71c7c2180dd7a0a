/*
 * Turns incoming deep-link URIs and share links into in-app navigation. handleUri checks the
 * scheme, reads the cmd query parameter and dispatches to room entry, recharge, the IM tab, a
 * personal page, profile edit or the home page. Room entry goes through sendRoomInvite, which
 * remembers the link in pendingRoomId and pendingRoomTime for five minutes and posts a PlaneEvent.
 * Every path that posts a PlaneEvent first passes ensureLoggedIn, while recharge, personal page
 * and profile edit are opened without that check.
 */
package com.melnotia.maimai.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.melnotia.log.Logger;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.component.AppActions;
import com.melnotia.maimai.core.app.EventMessages;

import tv.master.common.R;

public class DeepLinkUtils {

    private static final String TAG = "e0";

    /**
     * Holds the link and time of the latest sendRoomInvite; both are written and cleared under the
     * class lock and become "" and 0 after the delayed reset.
     */
    public static String pendingRoomId;
    public static long pendingRoomTime;
    public static final long CLEAR_DELAY_MS = 5 * 60 * 1000;
    public static final String SCHEME = "mikaalo://";

    public static final String CMD_ENTER_ROOM = "enter_room";
    public static final String CMD_ENTER_WALLET = "enter_wallet";
    public static final String CMD_OPEN_IMTAB = "open_imtab";
    public static final String CMD_OPEN_PERSONAL_PAGE = "open_personal_page";
    public static final String CMD_OPEN_USEREDIT_PAGE = "open_useredit_page";


    /**
     * Both values are read once when the class is initialized, so a later change to the remote URL
     * field is not seen by buildRoomUrl or by the prefix check.
     */
    public static String shareTitle = BaseApplication.getStringRes(R.string.teaming_up_is_more_fun);
    public static String roomUrlPrefix = RemoteConfigManager.UrlConfig.h5JumpRoomUrl;

    public static String buildRoomUrl(long roomId) {
        // Appends the id directly, so id 123 gives the prefix followed by "123".
        return roomUrlPrefix +  roomId;
    }

    public static String normalizeScheme(String roomUrl){
        if (TextUtils.isEmpty(roomUrl)){
            return "";
        }else{
            // A URL that already contains the prefix's scheme text anywhere is returned as is, and
            // one without any scheme is also returned unchanged.
            String scheme = Uri.parse(roomUrlPrefix).getScheme();
            if (!roomUrl.contains(scheme)){
                Uri parse = Uri.parse(roomUrl);
                if (parse.getScheme() != null) {
                    String scheme2 = parse.getScheme();
                    roomUrl = parse.toString().replace(scheme2,scheme);
                }
            }
            return roomUrl;
        }
    }

    public static void sendRoomInvite(Context context, String roomId) {

        Logger.withTag(TAG).log("sendPlaneWithRoomId--" + roomId);
        // Only links built on roomUrlPrefix are accepted; an empty link, such as handleUri passes
        // for a bad roomId, returns here without touching the pending state.
        if (TextUtils.isEmpty(roomId) || !roomId.startsWith(roomUrlPrefix)) {
            return;
        }

        final String link = roomId;
        final long setTime;
        synchronized (DeepLinkUtils.class) {
            pendingRoomId = roomId;
            pendingRoomTime = System.currentTimeMillis();
            setTime = pendingRoomTime;
        }

        // The pending link is recorded before the login check, so it stays set while the user is
        // sent to log in.
        if (ensureLoggedIn(context)) {
            EventBusHelper.sendMessage(new EventMessages.PlaneEvent(context, roomId, 0));
        }

        // Every call schedules its own reset, which clears the link only if it is still the pending one.
        ThreadUtils2.runOnWorkerThreadDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (DeepLinkUtils.class) {
                    // A call at minute 0 and another at minute 1 leave pendingRoomTime at minute
                    // 1, so the first reset at minute 5 finds a mismatch and only the second
                    // reset, at minute 6, clears the state.
                    if (pendingRoomTime == setTime && link.equals(pendingRoomId)) {
                        pendingRoomId = "";
                        pendingRoomTime = 0;
                    }
                }
            }
        }, CLEAR_DELAY_MS);

    }

    public static void sendPlaneWithType(Context context, int type) {
        if (ensureLoggedIn(context)) {
            EventBusHelper.sendMessage(new EventMessages.PlaneEvent(context, null, type));
        }
    }

    private static boolean ensureLoggedIn(Context ctx) {
        if (UserSession.isLoggedIn()) {
            return true;
        }
        // Opens the login screen and returns false so that callers skip posting their event.
        AppActions.goToLogin(ctx);
        return false;
    }

    public static boolean isPlaneUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Logger.withTag(TAG).warn("checkPlaneUrl:" + uri.toString());
        return uri != null && uri.getScheme() != null && SCHEME.startsWith(uri.getScheme());
    }

    public static boolean handleUri(Activity activity, Uri data) {
        Logger.withTag(TAG).warn("====handleUri====");
        if (activity == null || data == null) {
            return false;
        }

        if (!isPlaneUri(data)) {
            return false;
        }

        String cmd = data.getQueryParameter("cmd");
        String from = data.getQueryParameter("from");


        Logger.withTag(TAG).warn("handleUri : cmd: " + cmd + ";from=" + from);

        if (!TextUtils.isEmpty(cmd)) {

            // Unknown commands keep index -1 and reach the default branch, which opens the home
            // page.
            int index = -1;

            switch (cmd) {
                case CMD_ENTER_ROOM:
                    index = 0;
                    break;
                case CMD_ENTER_WALLET:
                    index = 1;
                    break;

                case CMD_OPEN_IMTAB:
                    index = 2;
                    break;

                case CMD_OPEN_PERSONAL_PAGE:
                    index = 3;
                    break;

                case CMD_OPEN_USEREDIT_PAGE:
                    index = 4;
                    break;
            }

            switch (index) {
                case 0:
                    String roomId = data.getQueryParameter("roomId");
                    String roomLink = "";
                    if (!TextUtils.isEmpty(roomId)) {
                        // A non-numeric roomId leaves roomLink empty, so sendRoomInvite drops it.
                        try {
                            roomLink = buildRoomUrl(Long.valueOf(roomId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a roomId the link comes from the "url" key of the params
                        // parameter; a missing key yields null, which sendRoomInvite also drops.
                        ArrayMap<String,String> params = parseParams(data.getQueryParameter("params"));
                        if (params != null && params.size() > 0) {
                            roomLink = params.get("url");
                        }
                    }
                    DeepLinkUtils.sendRoomInvite(activity, roomLink);
                    break;

                case 1:
                    AppActions.goToRecharge(activity);
                    break;

                case 2:
                    /**
                     * cmd=open_imtab
                     */
                    DeepLinkUtils.sendPlaneWithType(activity, 2);
                    break;

                case 3:
                    /**
                     * cmd=open_personal_page&uid={u_id}
                     */
                    String uid = data.getQueryParameter("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        long mUid;
                        try {
                            mUid = Long.valueOf(uid);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            openHomePage(activity);
                            // Breaks out of the switch after falling back to the home page, so
                            // goToPersonalPage is skipped for a malformed uid.
                            break;
                        }
                        AppActions.goToPersonalPage(activity, mUid);
                    } else {
                        openHomePage(activity);
                    }
                    break;

                case 4:
                    /**
                     * cmd=open_useredit_page
                     */
                    AppActions.goToUserEdit(activity);
                    break;


                default:
                    openHomePage(activity);
                    break;

            }

        } else {
            openHomePage(activity);
        }
        // Any URI that passed the scheme check counts as handled, even when cmd is unknown or
        // missing.
        return true;
    }

    private static void openHomePage(Activity activity) {
        if (ensureLoggedIn(activity)) {
            EventBusHelper.sendMessage(new EventMessages.PlaneEvent(activity, null, 0));
        }
    }

    public static ArrayMap<String,String> parseParams(String params){
        Logger.withTag(TAG).log("getParams : " + params);
        ArrayMap<String,String> param = new ArrayMap<>();
        if (TextUtils.isEmpty(params)){
            return param;
        }

        // Splits on "&" and then on "="; items without both parts are skipped, a repeated key
        // keeps its last value, and only the text between the first and second "=" is kept, so
        // "url=a=b&k&x=1" gives url a and x 1.
        for (String item : params.split("&")) {
            String key;
            String value;
            if (!TextUtils.isEmpty(item)) {
                String[] pair = item.split("=");
                if (pair.length < 2) {
                    continue;
                }
                key = pair[0];
                value = pair[1];
                param.put(key,value);
                Logger.withTag(TAG).log("getParams key:" + key + ";value:" + value);
            }
        }
        return param;
    }
}
