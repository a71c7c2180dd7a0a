package com.melnotia.maimai.wallet;

import android.content.Context;

/**
 * Lets the wallet module open pages of the app; installed once with
 * {@link WalletWebLauncher#setCallback(WalletCallback)}.
 */
public interface WalletCallback {
    void openFaq(Context context);

    void openWebPage(Context context, String url, String title);
}
