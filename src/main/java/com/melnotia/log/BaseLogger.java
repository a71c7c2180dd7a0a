/*
 * Funnels every level-specific logging call into one path that drops empty requests, formats the
 * message, appends any stack trace and hands the result to a subclass's write(). The public
 * v/d/i/w/e/wtf/log/dtf overloads differ only in the priority, optional file and throwable they
 * pass to logInternal. A tag stored in threadTag is consumed by the next call on that thread.
 * isLoggable then filters by tag and priority before any string work is done.
 */
package com.melnotia.log;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;

public abstract class BaseLogger {

  /**
   * Not read anywhere in this class; only setDelegate writes it here.
   */
  protected LogConfig delegate;

  /**
   * One-shot tag for the current thread: takeThreadTag returns it and clears it, so it applies to
   * exactly one following log call on that thread.
   */
  final ThreadLocal<String> threadTag = new ThreadLocal<String>();

  public void setDelegate(LogConfig delegate) {
    this.delegate = delegate;
  }

  public void v(String message, Object... args) {
    logInternal(Log.VERBOSE, null, null, message, args);
  }

  public void v(Throwable t) {
    logInternal(Log.VERBOSE, null, t, null, new Object[]{});
  }

  public void v(Throwable t, String message, Object... args) {
    logInternal(Log.VERBOSE, null, t, message, args);
  }

  public void d(String message, Object... args) {
    logInternal(Log.DEBUG, null, null, message, args);
  }

  public void d(Throwable t) {
    logInternal(Log.DEBUG, null, t, null, new Object[]{});
  }

  public void d(Throwable t, String message, Object... args) {
    logInternal(Log.DEBUG, null, t, message, args);
  }

  /**
   * Debug entries that also carry a file; the file is passed unchanged to write(), and the
   * subclass decides what to do with it.
   */
  public void dtf(File file, String message, Object... args) {
    logInternal(Log.DEBUG, file, null, message, args);
  }

  public void dtf(File file, Throwable t, String message, Object... args) {
    logInternal(Log.DEBUG, file, t, message, args);
  }

  /**
   * Renders the throwable's printStackTrace output into a String; 256 is only the starting buffer
   * size and it grows as needed.
   */
  private String stackTraceToString(Throwable t) {

    StringWriter sw = new StringWriter(256);
    PrintWriter pw = new PrintWriter(sw, false);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public void i(String message, Object... args) {
    logInternal(Log.INFO, null, null, message, args);
  }

  public void i(Throwable t, String message, Object... args) {
    logInternal(Log.INFO, null, t, message, args);
  }

  public void i(Throwable t) {
    logInternal(Log.INFO, null, t, null, new Object[]{});
  }

  public void w(String message, Object... args) {
    logInternal(Log.WARN, null, null, message, args);
  }

  public void w(Throwable t) {
    logInternal(Log.WARN, null, t, null, new Object[]{});
  }

  public void w(Throwable t, String message, Object... args) {
    logInternal(Log.WARN, null, t, message, args);
  }

  public void e(String message, Object... args) {
    logInternal(Log.ERROR, null, null, message, args);
  }

  public void e(Throwable t) {
    logInternal(Log.ERROR, null, t, null, new Object[]{});
  }

  public void e(Throwable t, String message, Object... args) {
    logInternal(Log.ERROR, null, t, message, args);
  }

  public void wtf(String message, Object... args) {
    logInternal(Log.ASSERT, null, null, message, args);
  }

  public void wtf(Throwable t) {
    logInternal(Log.ASSERT, null, t, null, new Object[]{});
  }

  public void wtf(Throwable t, String message, Object... args) {
    logInternal(Log.ASSERT, null, t, message, args);
  }

  public void log(int priority, String message, Object... args) {
    logInternal(priority, null, null, message, args);
  }

  public void log(int priority, Throwable t, String message, Object... args) {
    logInternal(priority, null, t, message, args);
  }

  public void log(int priority, Throwable t) {
    logInternal(priority, null, t, null, new Object[]{});
  }

  /**
   * Fallback for a pattern that doesn't match its arguments: format("id=%d", {"x"}) throws
   * IllegalFormatConversionException and returns "id=%d x", with each argument appended after a
   * space via toString().
   */
  protected String format(String message, Object[] args) {
    try {
      return String.format(message, args);
    } catch (IllegalFormatException e) {
      final StringBuilder sBuilder = new StringBuilder(message);
      if (null != args && args.length > 0) {
        for (Object o : args) {
          sBuilder.append(" ");
          sBuilder.append(o.toString());
        }

      }
      return sBuilder.toString();
    }

  }

  /**
   * Reads and removes the thread's tag in one step; returns null when none was set, leaving the
   * ThreadLocal untouched.
   */
  String takeThreadTag() {
    String tag = threadTag.get();
    if (tag != null) {
      threadTag.remove();
    }
    return tag;
  }

  /**
   * By default the tag is ignored and the priority-only overload decides, which accepts
   * everything; a subclass overrides one of them to filter.
   */
  protected boolean isLoggable(String tag, int logLevel) {
    return isLoggable(logLevel);
  }

  @Deprecated
  protected boolean isLoggable(int logLevel) {
    return true;
  }

  private void logInternal(int priority,
      File logFile,
      Throwable t,
      String message,
      Object... args) {
    // The tag is taken before filtering, so a suppressed call still clears it and it can't carry
    // over to a later message.
    String tag = takeThreadTag();
    if (!isLoggable(tag, priority)) {
      return;
    }

    String logMessage;

    // An empty message counts as absent, so e(t, "") logs just the stack trace, and e("") logs
    // nothing.
    if (message != null && message.length() == 0) {
      message = null;
    }

    if (message == null) {
      if (t == null) {
        return; // Swallow message if it's null and there's no throwable.
      }
      logMessage = stackTraceToString(t);
    } else {
      // Formatting runs only when arguments exist, so a lone message containing '%' is logged
      // as-is; ("a %s", "b") with no throwable yields "a b\n".
      if (args != null && args.length > 0) {
        message = format(message, args);
      }
      message += "\n";

      if (t != null) {
        logMessage = message + stackTraceToString(t);
      }else {
        logMessage = message;
      }
    }

    // The throwable is passed alongside the already-appended trace text, so write() gets both
    // forms.
    write(logFile, priority, tag, logMessage, t);

  }


  /**
   * Sink for the finished entry; tag is null when no thread tag was set, and logFile is null
   * unless a dtf overload supplied one.
   */
  abstract void write(File logFile, int priority, String tag, String message, Throwable throwable);


}
