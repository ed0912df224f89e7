/*
 * Adds nothing to ClientApi.Callbacks; it only gives that interface a local name.
 */
package com.ralrilin.privacy;

public interface ClientCallbacks extends ClientApi.Callbacks {
}
