package com.melnotia.maimai.core.util;

import android.app.Application;
import android.content.Context;

/**
 * Static access to the application context. BaseApplication.onCreate calls init with itself.
 */
public class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context get() {
        return application;
    }
}
