/*
 * Process-wide holder that runs SdkInitializer on each init call until one attempt succeeds. Its
 * single instance comes from SdkInitializerSingleton, which builds it through the byte
 * constructor.
 */
package com.ralrilin.privacy;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkInitializerHolder {

    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    public final AvScanner lock = new AvScanner();

    public static final SdkInitializerHolder getInstance() {
        return SdkInitializerSingleton.INSTANCE;
    }

    private SdkInitializerHolder() {
    }

    SdkInitializerHolder(byte ignored) {
        this();
    }

    /**
     * Synchronized, so concurrent callers cannot run the initializer twice. A return of 0 sets the
     * shared flag, and later calls then return 0 at once; any other code leaves the flag false, so
     * the next call retries.
     */
    public final synchronized int init(Context context) {
        int ret = 0;
        if (!initialized.get()) {
            SdkInitializer manager = new SdkInitializer();
            ret = manager.initialize(context);
            if (ret == 0) {
                initialized.set(true);
            } else {
                initialized.set(false);
            }
        }
        return ret;
    }
}
