/*
 * Routes each log call to one of two printers held in static fields and shared by every instance.
 * Most levels go to logcatPrinter only. info with a message and the logToFile methods also send
 * text to filePrinter, and they echo it to logcat only when config.printToConsole is set.
 * setConfig must run before those methods because they read config fields directly; Logger does
 * this in its static initializer.
 */
package com.melnotia.log;

import java.io.File;

public class LogDispatcher {
    /**
     * Static, so withTag on Logger and every dispatcher act on the same printer objects.
     */
    static BaseLogger logcatPrinter = new LogcatPrinter();
    static BaseLogger filePrinter = new FilePrinter();
    static LogConfig config;

    public void setConfig(LogConfig config) {
        LogDispatcher.config = config;

        // Both printers read settings such as minLevel and includeThread from this same delegate.
        logcatPrinter.setDelegate(config);
        filePrinter.setDelegate(config);
    }

    public void debug(String message, Object... args) {
        logcatPrinter.d(null, message, args);
    }

    public void debug(Throwable throwable, String message, Object... args) {
        logcatPrinter.d(throwable, message, args);
    }

    public void debug(Throwable throwable) {
        logcatPrinter.d(throwable, null);
    }

    // Writes to the configured file and, if enabled, to logcat as well
    public void info(String message, Object... args) {
        // Writes to config.file; info(Throwable) below skips the file and goes to logcat only.
        filePrinter.dtf(config.file, message, args);
        if (config.printToConsole) {
            logcatPrinter.i(message, args);
        }
    }

    public void info(Throwable throwable, String message, Object... args) {
        filePrinter.dtf(config.file, throwable, message, args);
        if (config.printToConsole) {
            logcatPrinter.i(throwable, message, args);
        }
    }

    public void info(Throwable throwable) {
        logcatPrinter.i(throwable, null);
    }

    public void warn(String message, Object... args) {
        logcatPrinter.w(null, message, args);
    }

    public void warn(Throwable throwable, String message, Object... args) {
        logcatPrinter.w(throwable, message, args);
    }

    public void warn(Throwable throwable) {
        logcatPrinter.w(throwable, null);
    }

    public void error(String message, Object... args) {
        logcatPrinter.e(null, message, args);
    }

    public void error(Throwable throwable, String message, Object... args) {
        logcatPrinter.e(throwable, message, args);
    }

    public void error(Throwable throwable) {
        logcatPrinter.e(throwable, null);
    }

    public void verbose(String message, Object... args) {
        logcatPrinter.v(null, message, args);
    }

    public void verbose(Throwable throwable, String message, Object... args) {
        logcatPrinter.v(throwable, message, args);
    }

    public void verbose(Throwable throwable) {
        logcatPrinter.v(throwable, null);
    }

    public void wtf(String message, Object... args) {
        logcatPrinter.wtf(null, message, args);
    }

    public void wtf(Throwable throwable, String message, Object... args) {
        logcatPrinter.wtf(throwable, message, args);
    }

    public void log(String message, Object... args) {
        logcatPrinter.d(null, message, args);
    }

    public void log(Throwable throwable, String message, Object... args) {
        logcatPrinter.d(throwable, message, args);
    }

    public void log(Throwable throwable) {
        logcatPrinter.d(throwable, null, new Object[0]);
    }

    public void log(int level, String message, Object... args) {
        logcatPrinter.log(level, null, message, args);
    }

    public void log(int level, Throwable throwable, String message, Object... args) {
        logcatPrinter.log(level, throwable, message, args);
    }

    public void log(int level, Throwable throwable) {
        logcatPrinter.log(level, throwable, null);
    }

    public void logToFile(File file, String message, Object... args) {
        // Writes to the given file rather than config.file; the console echo goes through
        // logcatPrinter.d.
        filePrinter.dtf(file, null, message, args);
        if (config.printToConsole) {
            logcatPrinter.d(message, args);
        }
    }

    public void logToFile(File file, Throwable throwable, String message, Object... args) {
        filePrinter.dtf(file, throwable, message, args);
        if (config.printToConsole) {
            logcatPrinter.d(throwable, message, args);
        }
    }

}
