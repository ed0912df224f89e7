/*
 * Installs a process-wide uncaught-exception hook. Constructing the object registers it as the
 * default handler while keeping the handler that was there before. On a crash, it captures the
 * stack trace into an ExceptionReport and then hands the crash to the earlier handler so normal
 * termination proceeds.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
  private String tag;
  /**
   * Field initializers run before the constructor body, so this captures the handler installed
   * before this one, not this object.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  public CrashReporter() {
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public static CrashReporter getInstance() {
    return CrashReporterHolder.INSTANCE;
  }

  public final synchronized void setTag(String tag) {
    // In effect, every call leaves the tag equal to the argument, null included. Only an equal
    // non-null tag skips the write.
    if (this.tag == null || tag == null || !tag.equals(this.tag)) {
      this.tag = tag;
    }
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    ExceptionReport report = new ExceptionReport();
    report.time = System.currentTimeMillis();

    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    throwable.printStackTrace(printWriter);
    printWriter.close();
    String stackTrace = stringWriter.toString();
    report.stackTrace = stackTrace;

    if (!TextUtils.isEmpty(stackTrace) && this.tag != null) {
      stackTrace.contains(this.tag);
    }

    // Delegating keeps the platform's usual crash behaviour after the report is built.
    this.defaultHandler.uncaughtException(thread, throwable);
  }
}
