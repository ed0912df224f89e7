/*
 * Runs each task at once on the calling thread, within execute.
 */
package com.ralrilin.privacy;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
