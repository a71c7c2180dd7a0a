/*
 * Static helpers that read the display metrics of a context's resources and drive the soft
 * keyboard for an EditText.
 */
package com.melnotia.maimai.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen size and the soft keyboard.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current configuration, so the value changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 adds no conditions to the hide request.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showSoftInput(EditText editText) {
        // Making the field focusable first lets requestFocus succeed on a field declared
        // unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
            // decline it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
