package com.ralrilin.privacy;

import net.vallara.common.config.ConfigStore;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final ProcessNameProvider this$0;

    CrashHandler(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Pending config writes are flushed first; flush failures are swallowed so the saved
        // default handler still runs.
        try {
            ConfigStore.flush(true);
        } catch (Exception e) {
        }
        this.this$0.defaultExceptionHandler.uncaughtException(thread, ex);
    }
}
