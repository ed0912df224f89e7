/*
 * Exposes an Account over Binder, but only to callers that pass a Google Play services UID check,
 * and offers a static helper that reads the account through any IAccountAccessor while the
 * caller's Binder identity is cleared. getAccount remembers the last UID that passed the check, so
 * repeat calls from that UID skip the package lookup.
 */
package com.ralrilin.privacy;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;

public final class AccountAccessor extends IAccountAccessor.Stub {
    private Context context;
    private Account account;
    private int callingUid;

    public AccountAccessor(Context context, Account account) {
        this.context = context;
        this.account = account;
    }

    public static Account safeGetAccount(IAccountAccessor accessor) {
        Account result = null;
        if (accessor != null) {
            // Clearing the identity makes the nested call carry this process's UID. The finally
            // block restores the identity even when the remote call fails.
            long identity = Binder.clearCallingIdentity();

            try {
                result = accessor.getAccount();
            } catch (RemoteException e) {
                // A failed remote call yields null instead of an exception.
                return result;
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }

        return result;
    }

    @Override
    public final Account getAccount() {
        int uid = Binder.getCallingUid();
        Account result;
        if (uid == this.callingUid) {
            result = this.account;
        } else {
            if (!PackageUtils.isGooglePlayServicesUid(this.context, uid)) {
                throw new SecurityException("Caller is not GooglePlayServices");
            }

            // Because the passing UID is cached, a fresh check happens only when the caller
            // changes.
            this.callingUid = uid;
            result = this.account;
        }

        return result;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (!(other instanceof AccountAccessor)) {
            result = false;
        } else {
            // Two accessors are equal when their accounts are equal, including when both are null.
            Account otherAccount = ((AccountAccessor) other).account;
            result = this.account == null ? otherAccount == null : this.account.equals(otherAccount);
        }

        return result;
    }
}
