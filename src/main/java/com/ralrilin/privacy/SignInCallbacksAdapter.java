/*
 * Gives every SignInCallbacks method an empty body so SignInCallbacksStub can be instantiated
 * directly. Four methods are final; only onSignInResponse can be overridden, so a subclass can act
 * on sign-in responses while every other callback is ignored.
 */
package com.ralrilin.privacy;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.AuthAccountResult;
import com.google.android.gms.signin.internal.SignInResponse;

public class SignInCallbacksAdapter extends SignInCallbacks.SignInCallbacksStub {
    @Override
    public final void onAccountResolved(ConnectionResult connectionResult, AuthAccountResult authAccountResult) {
    }

    @Override
    public final void onStatusResult(Status status) {
    }

    @Override
    public final void onGoogleSignInResult(Status status, GoogleSignInAccount googleSignInAccount) {
    }

    @Override
    public void onSignInResponse(SignInResponse signInResponse) {
    }

    @Override
    public final void onRevokeAccessResult(Status status) {
    }
}
