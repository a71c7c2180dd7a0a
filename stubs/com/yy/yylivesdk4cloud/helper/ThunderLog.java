// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud.helper;

import com.yy.yylivesdk4cloud.IThunderLogCallback;

/**
 * The engine's logger. Lines at or above the enabled level go to the callback given through
 * ThunderAPI.enableLog; with no callback they are dropped.
 */
public class ThunderLog {
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_RELEASE = 3;
    public static final int LEVEL_ERROR = 4;

    private static volatile IThunderLogCallback sCallback;
    private static volatile int sLevel;

    public static void configure(IThunderLogCallback callback, int level) {
        sCallback = callback;
        sLevel = level;
    }

    public static void info(String tag, String format, Object... args) {
        log(LEVEL_INFO, tag, format, args);
    }

    public static void release(String tag, String format, Object... args) {
        log(LEVEL_RELEASE, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        log(LEVEL_ERROR, tag, format, args);
    }

    private static void log(int level, String tag, String format, Object... args) {
        IThunderLogCallback callback = sCallback;
        if (callback != null && level >= sLevel) {
            // Already formatted lines come without arguments and may hold a literal '%'.
            callback.onThunderLogWithLevel(level, tag, args.length == 0 ? format : String.format(format, args));
        }
    }
}
