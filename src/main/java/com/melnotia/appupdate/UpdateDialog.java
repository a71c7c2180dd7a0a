package com.melnotia.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A window-less activity that shows the update prompt, so the prompt can be opened from any
 * context. UpdateDialogFragment finishes it when the prompt is closed.
 */
public class UpdateDialog extends FragmentActivity {

    private static final String TAG_DIALOG = "update_dialog";

    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(TAG_DIALOG) == null) {
            UpdateDialogFragment.newInstance().show(getSupportFragmentManager(), TAG_DIALOG);
        }
    }
}
