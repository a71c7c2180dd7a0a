package com.melnotia.maimai.wallet;

import android.app.Activity;
import android.content.Context;

/**
 * Opens app pages from the wallet screens through the {@link WalletCallback} the app installs at
 * start. Before a callback is set the calls do nothing.
 */
public class WalletWebLauncher {

    private static WalletCallback callback;

    public static void setCallback(WalletCallback walletCallback) {
        callback = walletCallback;
    }

    /**
     * Opens a wallet web page (withdraw, etc.).
     */
    public static void launch(Activity activity, String url, String title) {
        if (callback != null) {
            callback.openWebPage(activity, url, title);
        }
    }

    /**
     * Opens the help / feedback page.
     */
    public static void openFeedback(Context context) {
        if (callback != null) {
            callback.openFaq(context);
        }
    }
}
