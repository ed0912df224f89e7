/*
 * Receives a future's outcome: the failure thrown, or a success value that may be null.
 */
package com.ralrilin.privacy;

import javax.annotation.Nullable;

public interface FutureCallback<V> {
    void onFailure(Throwable throwable);

    void onSuccess(@Nullable V result);
}
