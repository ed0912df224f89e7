/*
 * Produces a new app-lock done-page card under the key "AppLock" on every request.
 */
package com.ralrilin.privacy;

public final class AppLockCardFactory implements DonePageCardProducer {
    @Override
    public String getKey() {
        return "AppLock";
    }

    @Override
    public DonePageCard getCard() {
        return new AppLockCardProvider2();
    }
}
