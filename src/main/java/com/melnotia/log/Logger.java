/*
 * Static facade for the logging package; each method forwards to one shared LogDispatcher. The
 * default config from LogConfigBuilder is applied in the static initializer, so logging works
 * without setup. setConfig replaces the config for both printers at once. withTag sets a tag on
 * both printers and returns the dispatcher so a call can be chained on it.
 */
package com.melnotia.log;

import java.io.File;

public class Logger {

    private static final LogDispatcher dispatcher = new LogDispatcher();
    private static final LogConfig DEFAULT_CONFIG = new LogConfig.LogConfigBuilder().build();
    /**
     * Static field initializers run in order before the static block, so dispatcher and config are
     * already set when applyConfig runs.
     */
    static LogConfig config = DEFAULT_CONFIG;

    static {
        applyConfig();
    }

    private static void applyConfig() {
        dispatcher.setConfig(config);
    }

    /**
     * Passes the new config to the dispatcher, which makes it the delegate of both static
     * printers, so every later call uses it.
     */
    public static void setConfig(LogConfig config) {
        Logger.config = config;
        applyConfig();
    }

    public static void debug(String message, Object... args) {
        dispatcher.debug(message, args);
    }

    public static void debug(Throwable throwable, String message, Object... args) {
        dispatcher.debug(throwable, message, args);
    }

    public static void debug(Throwable throwable) {
        dispatcher.debug(throwable);
    }

    public static void info(String message, Object... args) {
        dispatcher.info(message, args);
    }

    public static void info(Throwable throwable, String message, Object... args) {
        dispatcher.info(throwable, message, args);
    }

    public static void info(Throwable throwable) {
        // Unlike the forms with a message, this reaches logcat only, not the file.
        dispatcher.info(throwable);
    }

    public static void warn(String message, Object... args) {
        dispatcher.warn(message, args);
    }

    public static void warn(Throwable throwable, String message, Object... args) {
        dispatcher.warn(throwable, message, args);
    }

    public static void warn(Throwable throwable) {
        dispatcher.warn(throwable);
    }

    public static void error(String message, Object... args) {
        dispatcher.error(message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        dispatcher.error(throwable, message, args);
    }

    public static void error(Throwable throwable) {
        dispatcher.error(throwable);
    }

    public static void verbose(String message, Object... args) {
        dispatcher.verbose(message, args);
    }

    public static void verbose(Throwable throwable, String message, Object... args) {
        dispatcher.verbose(throwable, message, args);
    }

    public static void verbose(Throwable throwable) {
        dispatcher.verbose(throwable);
    }

    public static void wtf(String message, Object... args) {
        dispatcher.wtf(message, args);
    }

    public static void wtf(Throwable throwable, String message, Object... args) {
        dispatcher.wtf(throwable, message, args);
    }

    public static LogDispatcher withTag(String tag) {
        // Sets threadTag on both printers; LogcatPrinter.takeThreadTag uses whatever
        // super.takeThreadTag returns before falling back to the stack-derived tag.
        LogDispatcher.logcatPrinter.threadTag.set(tag);
        LogDispatcher.filePrinter.threadTag.set(tag);
        return dispatcher;
    }

    public static void log(String message, Object... args) {
        dispatcher.log(message, args);
    }

    public static void log(Throwable throwable, String message, Object... args) {
        dispatcher.log(throwable, message, args);
    }

    public static void log(Throwable throwable) {
        dispatcher.log(throwable);
    }

    public static void log(int level, String message, Object... args) {
        dispatcher.log(level, message, args);
    }

    public static void log(int level, Throwable throwable, String message, Object... args) {
        dispatcher.log(level, throwable, message, args);
    }

    public static void log(int level, Throwable throwable) {
        dispatcher.log(level, throwable);
    }

    public static void logToFile(File file, String message, Object... args) {
        // The null selects the dispatcher's Throwable overload, which matches all four arguments
        // without varargs expansion, so message stays the message.
        dispatcher.logToFile(file, null, message, args);
    }

    public static void logToFile(File file, Throwable throwable, String message, Object... args) {
        dispatcher.logToFile(file, throwable, message, args);
    }
}
