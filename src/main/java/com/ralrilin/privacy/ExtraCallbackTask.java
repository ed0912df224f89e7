/*
 * Runnable capturing the owning SessionCallback together with the name and bundle of an extra
 * callback, built by SessionCallback.extraCallback for its main-thread handler.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

final class ExtraCallbackTask implements Runnable {
    final Bundle extras;
    final String name;
    final SessionCallback owner;

    ExtraCallbackTask(SessionCallback sessionCallback, String name, Bundle extras) {
        super();
        this.owner = sessionCallback;
        this.name = name;
        this.extras = extras;
    }

    @Override
    final public void run() {
    }

}
