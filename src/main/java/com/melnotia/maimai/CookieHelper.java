/*
 * Resets WebView cookies for the configured web domains. It clears every stored cookie. Then, for
 * a logged-in user, it writes a token cookie and a language cookie on each domain from
 * RemoteConfigManager.UrlConfig.h5Domains and flushes them.
 */
package com.melnotia.maimai;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.melnotia.maimai.net.http.RequestUtil;

import java.util.Locale;

public class CookieHelper {

    public static void resetCookies(Context context) {
        try {
            //create cookiesync 
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);//clear cookies 
            // Below API 21 the synchronous removal calls are used; from 21 on, the callback
            // versions run asynchronously and their results are ignored.
            if (Build.VERSION.SDK_INT < 21) {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            } else {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
            }

            // An empty domain list leaves all cookies cleared, with nothing written or flushed.
            for (String domain : RemoteConfigManager.UrlConfig.h5Domains) {
                // For domain "a.com" the suffix becomes ";domain=a.com;path=/", and it is appended
                // to each cookie value.
                StringBuilder content = new StringBuilder();
                //set cookies 
                content.append(";domain=").append(domain).append(";path=/");
                // A logged-out user (uid not above zero) still has cookies cleared but gets no new
                // ones.
                if (UserSession.isLoggedIn()) {
                    cookieManager.setCookie(domain, "mm-token=" + RequestUtil.commonParam() + content.toString());
                    cookieManager.setCookie(domain, "mm-lang=" + Locale.getDefault().getLanguage() + content.toString());
                }
                if (Build.VERSION.SDK_INT < 21) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }


        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failure partway can leave later domains
            // without cookies.
            e.printStackTrace();
        }
    }
}
