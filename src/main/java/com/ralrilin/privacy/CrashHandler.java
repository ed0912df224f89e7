package com.ralrilin.privacy;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final ProcessNameProvider this$0;

    CrashHandler(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Reporting failures are swallowed so the saved default handler still runs.
        try {
            CrashReporter.report(true);
        } catch (Exception e) {
        }
        this.this$0.defaultExceptionHandler.uncaughtException(thread, ex);
    }
}
