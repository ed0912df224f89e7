/*
 * Runnable capturing the owning SessionCallback plus the message string and bundle from
 * onPostMessage, for posting to the main-thread handler.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

final class PostMessageTask implements Runnable {
    final SessionCallback owner;
    final String name;
    final Bundle extras;

    PostMessageTask(SessionCallback sessionCallback, String name, Bundle bundle) {
        this.owner = sessionCallback;
        this.name = name;
        this.extras = bundle;
    }

    @Override
    public final void run() {
    }

}
