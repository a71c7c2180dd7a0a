package com.melnotia.maimai.testing;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** Clicks in the dialog on top, by the text shown, the way a user taps an item or a button. */
public final class Dialogs {

    private Dialogs() {
    }

    /** Whether the latest dialog is showing and shows the text. */
    public static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && OnScreen.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text in the latest dialog (the nearest clickable view holding it). */
    public static void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : OnScreen.find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no dialog shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
