/*
 * Declares a sign-in client that connects with or without SignInCallbacks.
 */
package com.ralrilin.privacy;

public interface SignInClient extends ApiDescriptor.ApiClient {
    void connect();

    void connectWithCallbacks(SignInCallbacks signInCallbacks);
}
