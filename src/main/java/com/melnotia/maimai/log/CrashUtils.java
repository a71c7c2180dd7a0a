package com.melnotia.maimai.log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash capture: an uncaught exception is appended to the current log file, then handed on to the
 * handler that was installed before (which ends the process).
 */
public class CrashUtils {

    private static volatile String logFilePath;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed;

    private CrashUtils() {
    }

    /** Installs the handler once; a later call only changes the file it writes to. */
    public static synchronized void init(String logFile) {
        logFilePath = logFile;
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrash(thread, throwable);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private static void writeCrash(Thread thread, Throwable throwable) {
        String path = logFilePath;
        if (path == null) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(path, true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
            writer.println(time + " CRASH in thread " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception ignored) {
            // Nothing more can be done while the process is going down.
        }
    }
}
