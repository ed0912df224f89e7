/*
 * Gives every thread of the description executor the same name, virDes-thread.
 */
package com.ralrilin.privacy;

import java.util.concurrent.ThreadFactory;

final class VirDesThreadFactory implements ThreadFactory {
    @Override
    final public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "virDes-thread");
    }
}
