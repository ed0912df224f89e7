/*
 * Runnable capturing the owning SessionCallback, a navigation event code and its bundle, built by
 * SessionCallback.onNavigationEvent for the main looper.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

final class NavigationEventTask implements Runnable {
    final Bundle extras;
    final int eventType;
    final SessionCallback owner;

    NavigationEventTask(SessionCallback owner, int eventType, Bundle extras) {
        this.owner = owner;
        this.eventType = eventType;
        this.extras = extras;
    }

    @Override
    final public void run() {
    }
}
