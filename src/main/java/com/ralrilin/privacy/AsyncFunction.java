/*
 * Maps an input to a future result, possibly throwing AsyncException or JSONException.
 */
package com.ralrilin.privacy;

import org.json.JSONException;

public interface AsyncFunction<D, R> {
    ListenableFuture<R> applyAsync(D input) throws AsyncException, JSONException;
}
