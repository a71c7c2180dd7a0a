/*
 * Logging settings built with LogConfigBuilder. They cover the target file, the maximum file size
 * in bytes, whether lines carry the thread name, whether messages sent to the file are also echoed
 * to logcat, and the minimum logcat level. The fields are package-private so the printers in this
 * package read them directly.
 */
package com.melnotia.log;

import android.util.Log;

import java.io.File;

public class LogConfig {

    File file;
    long maxFileSize;
    boolean includeThread;
    boolean printToConsole;
    int minLevel;

    private LogConfig(LogConfigBuilder builder) {
        file = builder.file;
        maxFileSize = builder.maxFileSize;
        includeThread = builder.includeThread;
        printToConsole = builder.printToConsole;
        minLevel = builder.minLevel;
    }

    public static class LogConfigBuilder {
        File file = new File("/mnt/sdcard/.kito/logs/logs.log");
        /**
         * 5242880 is 5 × 1024 × 1024 bytes; FilePrinter deletes the file once it grows past this.
         */
        long maxFileSize = 5242880L;
        boolean includeThread = true;
        boolean printToConsole = true;
        /**
         * VERBOSE is Android's lowest priority, so by default LogcatPrinter lets every level
         * through.
         */
        int minLevel = Log.VERBOSE;

        public LogConfigBuilder() {
        }

        public LogConfigBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public LogConfigBuilder setIncludeThread(boolean includeThread) {
            this.includeThread = includeThread;
            return this;
        }

        public LogConfigBuilder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public LogConfigBuilder setPrintToConsole(boolean printToConsole) {
            this.printToConsole = printToConsole;
            return this;
        }

        public LogConfigBuilder setMinLevel(int minLevel) {
            this.minLevel = minLevel;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
