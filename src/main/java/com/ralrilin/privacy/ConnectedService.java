/*
 * Contract for reaching a binder service; getService may throw DeadObjectException.
 */
package com.ralrilin.privacy;

import android.os.DeadObjectException;
import android.os.IInterface;

public interface ConnectedService<T extends IInterface> {
    void checkConnected();

    T getService() throws DeadObjectException;
}
