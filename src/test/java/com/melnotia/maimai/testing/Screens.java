package com.melnotia.maimai.testing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The activities a test opens, destroyed again after it: an activity left alive stays registered
 * on the event bus and would take events meant for the next test's screens.
 */
public final class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Creates, starts and resumes the activity, as Robolectric's setup() does. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Goes back from the newest activity to the one under it, as the back key does: the newest is
     * destroyed, the one under it paused while covered and resumed again.
     */
    public void back() {
        ActivityController<?> top = opened.remove(opened.size() - 1);
        ActivityController<?> under = opened.get(opened.size() - 1);
        under.pause();
        top.pause().stop().destroy();
        under.resume();
    }

    /** Destroys every activity opened, newest first. */
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }
}
