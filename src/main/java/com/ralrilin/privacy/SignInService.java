/*
 * Declares the sign-in service interface and its binder plumbing. SignInServiceStub turns each
 * incoming transaction code into a call, reading arguments in the order SignInServiceProxy writes
 * them, and writes a no-exception reply after each handled call. Callback arguments travel as
 * binders and are turned back into interface objects on the receiving side.
 */
package com.ralrilin.privacy;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;
import com.google.android.gms.signin.internal.CheckServerAuthResult;
import com.google.android.gms.signin.internal.RecordConsentRequest;
import com.google.android.gms.signin.internal.SignInRequest;

public interface SignInService extends IInterface {
    void authAccount(AuthAccountRequest authAccountRequest, SignInCallbacks signInCallbacks) throws RemoteException;

    void registerCallbacks(SignInCallbacks signInCallbacks) throws RemoteException;

    void reportServerAuthResult(CheckServerAuthResult checkServerAuthResult) throws RemoteException;

    void resolveAccount(ResolveAccountRequest resolveAccountRequest, ResolveAccountCallbacks resolveAccountCallbacks) throws RemoteException;

    void recordConsent(RecordConsentRequest recordConsentRequest, SignInCallbacks signInCallbacks) throws RemoteException;

    void saveDefaultAccount(int i, Account account, SignInCallbacks signInCallbacks) throws RemoteException;

    void setAccountAccessor(AccountAccessor2 accountAccessor2, int i, boolean z) throws RemoteException;

    void setAllowAccess(boolean z) throws RemoteException;

    void setSessionMode(int i) throws RemoteException;

    void setSilentMode(boolean z) throws RemoteException;

    void signIn(SignInRequest signInRequest, SignInCallbacks signInCallbacks) throws RemoteException;

    public static abstract class SignInServiceStub extends zzb implements SignInService {
        /**
         * Null gives null, an in-process SignInService is returned directly, and any other binder
         * is wrapped in a SignInServiceProxy.
         */
        public static SignInService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInService");
            return queryLocalInterface instanceof SignInService ? (SignInService) queryLocalInterface : new SignInServiceProxy(iBinder);
        }

        @Override
        protected boolean dispatchTransaction(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled codes are 2, 3, 4, 5 and 7 to 13; each maps to one interface method, and the
            // proxy sends the same number for it.
            switch (what) {
                case 2:
                    // The request comes first, then the callbacks binder, converted by
                    // SignInCallbacksStub.asInterface, which returns null for a null binder.
                    authAccount(zzc.zza(data, AuthAccountRequest.CREATOR), SignInCallbacks.SignInCallbacksStub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    reportServerAuthResult(zzc.zza(data, CheckServerAuthResult.CREATOR));
                    break;
                case 4:
                    // The one-argument zzc.zza reads the boolean the proxy writes with
                    // zzc.zza(parcel, allowAccess).
                    setAllowAccess(zzc.zza(data));
                    break;
                case 5:
                    ResolveAccountCallbacks resolveAccountCallbacks;
                    // ResolveAccountCallbacks is converted inline with the same rule as
                    // asInterface: null stays null, a local object is used directly, and other
                    // binders get a ResolveAccountCallbacksProxy.
                    ResolveAccountRequest resolveAccountRequest = zzc.zza(data, ResolveAccountRequest.CREATOR);
                    IBinder readStrongBinder = data.readStrongBinder();
                    if (readStrongBinder == null) {
                        resolveAccountCallbacks = null;
                    } else {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.common.internal.IResolveAccountCallbacks");
                        if (queryLocalInterface instanceof ResolveAccountCallbacks) {
                            resolveAccountCallbacks = (ResolveAccountCallbacks) queryLocalInterface;
                        } else {
                            resolveAccountCallbacks = new ResolveAccountCallbacks.ResolveAccountCallbacksStub.ResolveAccountCallbacksProxy(readStrongBinder);
                        }
                    }
                    resolveAccount(resolveAccountRequest, resolveAccountCallbacks);
                    break;
                case 7:
                    // A plain int, written by the proxy with writeInt.
                    setSessionMode(data.readInt());
                    break;
                case 8:
                    // Read order is int, Account, then the callbacks binder, matching
                    // saveDefaultAccount in the proxy; Java evaluates these arguments left to
                    // right, so the order holds.
                    saveDefaultAccount(data.readInt(), zzc.zza(data, Account.CREATOR), SignInCallbacks.SignInCallbacksStub.asInterface(data.readStrongBinder()));
                    break;
                case 9:
                    // Argument order here is binder, int, boolean; the left-to-right evaluation of
                    // these reads must keep matching the proxy's write order.
                    setAccountAccessor(AccountAccessor2.AccountAccessorStub.asInterface(data.readStrongBinder()), data.readInt(), zzc.zza(data));
                    break;
                case 10:
                    recordConsent(zzc.zza(data, RecordConsentRequest.CREATOR), SignInCallbacks.SignInCallbacksStub.asInterface(data.readStrongBinder()));
                    break;
                case 11:
                    registerCallbacks(SignInCallbacks.SignInCallbacksStub.asInterface(data.readStrongBinder()));
                    break;
                case 12:
                    signIn(zzc.zza(data, SignInRequest.CREATOR), SignInCallbacks.SignInCallbacksStub.asInterface(data.readStrongBinder()));
                    break;
                case 13:
                    setSilentMode(zzc.zza(data));
                    break;
                default:
                    // Any other code, such as 1 or 6, returns false without touching reply.
                    return false;
            }
            // Reached only when the called method returned without throwing.
            reply.writeNoException();
            return true;
        }

        /**
         * Each method obtains a parcel with the interface token, writes its arguments with zzc.zza
         * or writeInt, and sends them under the code the stub maps to the same method.
         */
        public static final class SignInServiceProxy extends zza implements SignInService {
            SignInServiceProxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
            }

            @Override
            public final void setSessionMode(int sessionMode) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                parcel.writeInt(sessionMode);
                // Code 7 is the stub's setSessionMode case.
                transactAndReadExceptionReturnVoid(7, parcel);
            }

            @Override
            public final void saveDefaultAccount(int accountId, Account account, SignInCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                // Written in the order int, Account, callbacks; the stub's case 8 reads them in
                // exactly this order.
                parcel.writeInt(accountId);
                zzc.zza(parcel, account);
                zzc.zza(parcel, callbacks);
                transactAndReadExceptionReturnVoid(8, parcel);
            }

            @Override
            public final void authAccount(AuthAccountRequest request, SignInCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, request);
                zzc.zza(parcel, callbacks);
                transactAndReadExceptionReturnVoid(2, parcel);
            }

            @Override
            public final void resolveAccount(ResolveAccountRequest request, ResolveAccountCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, request);
                // Code 5 is the case where the stub rebuilds ResolveAccountCallbacks from the
                // binder written here.
                zzc.zza(parcel, callbacks);
                transactAndReadExceptionReturnVoid(5, parcel);
            }

            @Override
            public final void reportServerAuthResult(CheckServerAuthResult result) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, result);
                transactAndReadExceptionReturnVoid(3, parcel);
            }

            @Override
            public final void recordConsent(RecordConsentRequest request, SignInCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, request);
                zzc.zza(parcel, callbacks);
                // Code 10 maps to recordConsent; the request goes before the callbacks.
                transactAndReadExceptionReturnVoid(10, parcel);
            }

            @Override
            public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, request);
                zzc.zza(parcel, callbacks);
                // Code 12 is the stub's signIn case; the request precedes the callbacks binder.
                transactAndReadExceptionReturnVoid(12, parcel);
            }

            @Override
            public final void setAccountAccessor(AccountAccessor2 accountAccessor, int sessionId, boolean resolveAccount) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                // The binder comes first, then the int, then the boolean, the order case 9 reads
                // them in.
                zzc.zza(parcel, accountAccessor);
                parcel.writeInt(sessionId);
                zzc.zza(parcel, resolveAccount);
                transactAndReadExceptionReturnVoid(9, parcel);
            }

            @Override
            public final void registerCallbacks(SignInCallbacks callbacks) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                // Only the callbacks are sent; the stub converts the binder back with
                // SignInCallbacksStub.asInterface.
                zzc.zza(parcel, callbacks);
                transactAndReadExceptionReturnVoid(11, parcel);
            }

            @Override
            public final void setAllowAccess(boolean allowAccess) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                zzc.zza(parcel, allowAccess);
                transactAndReadExceptionReturnVoid(4, parcel);
            }

            @Override
            public final void setSilentMode(boolean silentMode) throws RemoteException {
                Parcel parcel = obtainAndWriteInterfaceToken();
                // Code 13 keeps setSilentMode apart from setAllowAccess at code 4, though both
                // send one boolean.
                zzc.zza(parcel, silentMode);
                transactAndReadExceptionReturnVoid(13, parcel);
            }
        }

        protected SignInServiceStub() {
            super(null);
        }
    }
}
