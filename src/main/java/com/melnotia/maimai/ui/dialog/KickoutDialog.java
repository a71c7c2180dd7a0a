package com.melnotia.maimai.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mika.alo.R;

/**
 * Tells the user that the account was logged in on another device and this one was logged out.
 */
public class KickoutDialog extends AlertDialog {

    public KickoutDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.login_on_another_device));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                (DialogInterface.OnClickListener) null);
    }
}
