/*
 * Runnable capturing the owning SessionCallback and the bundle of a message-channel-ready event,
 * built by SessionCallback for its main-thread handler.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

final class ChannelReadyTask implements Runnable {

    final Bundle extras;
    final SessionCallback owner;

    ChannelReadyTask(SessionCallback sessionCallback, Bundle extras) {
        super();
        this.owner = sessionCallback;
        this.extras = extras;
    }

    @Override
    final public void run() {
    }
}
