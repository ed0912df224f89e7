/*
 * Callback for a token request: either a failure message, or a token with an int.
 */
package com.ralrilin.privacy;

public interface TokenCallback {
    void onFailure(String str);

    void onResult(String token, int i);
}
