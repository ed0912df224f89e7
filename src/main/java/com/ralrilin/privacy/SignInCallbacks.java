/*
 * Declares the sign-in callback interface and its binder plumbing. SignInCallbacksStub receives
 * transactions, reads the arguments and calls the matching method, and SignInCallbacksProxy writes
 * the same arguments to a remote binder under the same code. Codes 3, 4, 6, 7 and 8 pair up across
 * both sides. Each proxy call goes through transactAndReadExceptionReturnVoid, and the stub writes
 * a no-exception reply after a handled dispatch.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;
import com.google.android.gms.signin.internal.AuthAccountResult;
import com.google.android.gms.signin.internal.SignInResponse;

public interface SignInCallbacks extends IInterface {
    void onAccountResolved(ConnectionResult connectionResult, AuthAccountResult authAccountResult) throws RemoteException;

    void onGoogleSignInResult(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException;

    void onRevokeAccessResult(Status status) throws RemoteException;

    void onSignInResponse(SignInResponse signInResponse) throws RemoteException;

    void onStatusResult(Status status) throws RemoteException;

    public static abstract class SignInCallbacksStub extends zzb implements SignInCallbacks {
        public SignInCallbacksStub() {
            super("com.google.android.gms.signin.internal.ISignInCallbacks");
        }

        /**
         * Null yields null, an in-process SignInCallbacks is returned as is, and any other binder
         * is wrapped in a SignInCallbacksProxy.
         */
        public static SignInCallbacks asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInCallbacks");
            return queryLocalInterface instanceof SignInCallbacks ? (SignInCallbacks) queryLocalInterface : new SignInCallbacksProxy(iBinder);
        }

        @Override
        protected boolean dispatchTransaction(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Arguments are read in the order the proxy writes them; for example, code 3 reads a
            // ConnectionResult and then an AuthAccountResult.
            switch (what) {
                case 3:
                    onAccountResolved(zzc.zza(data, ConnectionResult.CREATOR), zzc.zza(data, AuthAccountResult.CREATOR));
                    break;
                case 4:
                    onStatusResult(zzc.zza(data, Status.CREATOR));
                    break;
                case 6:
                    onRevokeAccessResult(zzc.zza(data, Status.CREATOR));
                    break;
                case 7:
                    onGoogleSignInResult(zzc.zza(data, Status.CREATOR), zzc.zza(data, GoogleSignInAccount.CREATOR));
                    break;
                case 8:
                    onSignInResponse(zzc.zza(data, SignInResponse.CREATOR));
                    break;
                default:
                    // Codes outside 3, 4, 6, 7 and 8 return false and write nothing to reply.
                    return false;
            }
            // Written only after the callback returns normally; a RemoteException thrown by the
            // callback skips it.
            reply.writeNoException();
            return true;
        }

        /**
         * Wraps a remote binder; each method obtains a parcel with the interface token, writes its
         * arguments with zzc.zza and sends them under the code the stub expects.
         */
        public static final class SignInCallbacksProxy extends zza implements SignInCallbacks {
            SignInCallbacksProxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.signin.internal.ISignInCallbacks");
            }

            @Override
            public final void onAccountResolved(ConnectionResult connectionResult, AuthAccountResult authAccountResult) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, connectionResult);
                zzc.zza(parcel, authAccountResult);
                // Code 3 matches the stub's onAccountResolved case, which reads these two values
                // in the same order.
                transactAndReadExceptionReturnVoid(3, parcel);
            }

            @Override
            public final void onStatusResult(Status status) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, status);
                transactAndReadExceptionReturnVoid(4, parcel);
            }

            @Override
            public final void onGoogleSignInResult(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, status);
                zzc.zza(parcel, googleSignInAccount);
                // Code 7 pairs with the stub's onGoogleSignInResult case: Status first, then the
                // account.
                transactAndReadExceptionReturnVoid(7, parcel);
            }

            @Override
            public final void onSignInResponse(SignInResponse signInResponse) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, signInResponse);
                transactAndReadExceptionReturnVoid(8, parcel);
            }

            @Override
            public final void onRevokeAccessResult(Status status) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, status);
                // Code 6, not 5, is the revoke-access case in the stub.
                transactAndReadExceptionReturnVoid(6, parcel);
            }
        }
    }
}
