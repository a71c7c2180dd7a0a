/*
 * Prints log messages to logcat. The tag comes from super.takeThreadTag when that gives one,
 * otherwise from the class name of a caller a fixed depth down the stack. write() puts an optional
 * shortened thread name in front of the message. It sends the text through Log.println, or through
 * Log.wtf for ASSERT. Text of 4000 characters or more is split first at newlines, then into
 * 4000-character pieces. isLoggable compares priorities with the configured minimum.
 */
package com.melnotia.log;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogcatPrinter extends BaseLogger {

    /**
     * Matches trailing anonymous-class suffixes: "com.app.Foo$1$2" loses "$1$2" and then its
     * package, which gives the tag "Foo".
     */
    private static final Pattern ANONYMOUS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");
    private static final int MAX_TAG_LENGTH = 23;
    private static final int MAX_THREAD_NAME_LENGTH = 15;
    private static final int MAX_CHUNK_LENGTH = 4000;

    private static final int STACK_DEPTH = 5;

    protected String getSimpleClassName(StackTraceElement element) {
        String tag = element.getClassName();
        Matcher matcher = ANONYMOUS_SUFFIX_PATTERN.matcher(tag);
        if (matcher.find()) {
            tag = matcher.replaceAll("");
        }
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        // Tag length limit was removed in API 24.
        if (tag.length() > MAX_TAG_LENGTH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 the tag is cut to its first 23 characters.
            return tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }

    @Override
    protected boolean isLoggable(int priority) {
        // Priority constants rise with severity, so minLevel DEBUG (3) lets DEBUG through and
        // blocks VERBOSE (2).
        return priority >= delegate.minLevel;
    }

    @Override
    protected String takeThreadTag() {
        String superTag = super.takeThreadTag();
        if (superTag != null) {
            return superTag;
        }
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length <= STACK_DEPTH) {
            return "Unknown";
        }
        // Index 5 counts frames from this method outward, so adding or removing a call layer on
        // the way here changes which caller's class becomes the tag.
        return getSimpleClassName(stackTrace[STACK_DEPTH]);
    }

    @Override
    protected void write(File file, int level, String tag, String message, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        if (delegate.includeThread) {
            String threadName = Thread.currentThread().getName();
            if (threadName != null) {
                String shortenedName = threadName.length() > MAX_THREAD_NAME_LENGTH ?
                        threadName.substring(threadName.length() - MAX_THREAD_NAME_LENGTH) : threadName;
                builder.append("[Thread/").append(shortenedName).append("]");
            }

        }
        String messageWithThreadInfo = builder.length() > 0 ? builder.append(" ").append(message).toString() : builder.append(message).toString();
        // Short text goes out in one call; ASSERT uses Log.wtf and other levels use Log.println.
        if (messageWithThreadInfo.length() < MAX_CHUNK_LENGTH) {
            if (level == Log.ASSERT) {
                Log.wtf(tag, messageWithThreadInfo);
            } else {
                Log.println(level, tag, messageWithThreadInfo);
            }
            return;
        }

        // Split by lines, then ensure each line can fit into Log's maximum length.
        int ptn = 0;
        int length = messageWithThreadInfo.length();
        while (ptn < length) {
            int newLine_ptn = messageWithThreadInfo.indexOf('\n', ptn);
            // Each outer pass covers one line, up to the next newline or the end of the text.
            int last = newLine_ptn == -1 ? length : newLine_ptn;
            do {
                // Long lines are cut into pieces of up to 4000 characters: a 9000-character line
                // prints 0–4000, 4000–8000 and 8000–9000.
                int chunkEnd = Math.min(last, ptn + MAX_CHUNK_LENGTH);
                String chunk = messageWithThreadInfo.substring(ptn, chunkEnd);
                if (level == Log.ASSERT) {
                    Log.wtf(tag, chunk);
                } else {
                    Log.println(level, tag, chunk);
                }
                ptn = chunkEnd;
            } while (ptn < last);
            // Skips the newline character, so on this path no chunk contains it.
            ptn++;
        }

    }
}
