package com.ralrilin.privacy;

import android.os.CancellationSignal;

/**
 * Cancels one fingerprint authentication: the signal is made when the authentication starts,
 * and canceled (once) when the lock screen goes away.
 */
public class AuthCancelState {
    public boolean canceled;
    public boolean cancelInProgress;
    public Object cancellationSignal;

    public synchronized Object getCancellationSignalObject() {
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
            if (canceled) {
                ((CancellationSignal) cancellationSignal).cancel();
            }
        }
        return cancellationSignal;
    }
}
