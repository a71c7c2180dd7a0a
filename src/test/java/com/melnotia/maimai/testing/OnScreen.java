package com.melnotia.maimai.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a screen shows: the shown text view that holds a text (e.g. a line in the room's chat). */
public final class OnScreen {

    private OnScreen() {
    }

    /** Whether a shown text view of the activity holds the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view under the view holds the text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first shown text view under the view (or the view itself) that holds the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
