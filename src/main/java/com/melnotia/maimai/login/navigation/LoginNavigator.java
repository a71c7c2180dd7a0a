package com.melnotia.maimai.login.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnotia.maimai.login.LoginCodeActivity;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.login.LoginPhoneActivity;
import com.melnotia.maimai.login.SetUserActivity;
import com.sahooz.library.PickActivity;

/**
 * Starts the screens of the login flow. Extras are passed on as they are.
 */
public class LoginNavigator {

    /**
     * Login entry screen.
     */
    public static void goLogin(Context context) {
        start(context, new Intent(context, LoginMainActivity.class), null);
    }

    /**
     * Phone number login.
     */
    public static void openPhoneLogin(FragmentActivity activity) {
        start(activity, new Intent(activity, LoginPhoneActivity.class), null);
    }

    /**
     * Country list; the chosen country comes back to onActivityResult as the Serializable extra
     * "country".
     */
    public static void openCountryPicker(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, PickActivity.class), requestCode);
    }

    /**
     * SMS code screen; extras hold the login type, phone and calling code.
     */
    public static void openSmsVerification(Context context, Bundle extras) {
        start(context, new Intent(context, LoginCodeActivity.class), extras);
    }

    /**
     * Profile setup of a new user.
     */
    public static void openSetUser(Context context, Bundle extras) {
        start(context, new Intent(context, SetUserActivity.class), extras);
    }

    private static void start(Context context, Intent intent, Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
