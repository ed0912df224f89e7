/*
 * Binder IPC contract with a single call, close, in the standard Android Stub/Proxy form. The Stub
 * lives in the process that implements close and unpacks incoming transactions. The Proxy packs a
 * call into a Parcel and sends it through a remote IBinder. Both sides must agree on the
 * descriptor string and the transaction code.
 */
package com.ralrilin.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainBackLauncherCloseAidl extends IInterface {
    public void close() throws RemoteException;

    public static abstract class Stub extends Binder implements MainBackLauncherCloseAidl {
        private static final String DESCRIPTOR = "com.bridazo.test.main.IMainBackLauncherCloseAidlInterface";

        static final int TRANSACTION_close = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object directly when the binder lives in this process, which avoids
         * parceling; otherwise wraps it in a Proxy. A null binder gives null.
         */
        public static MainBackLauncherCloseAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface oin = binder.queryLocalInterface(DESCRIPTOR);
            if (oin != null && oin instanceof MainBackLauncherCloseAidl) {
                return ((MainBackLauncherCloseAidl) oin);
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_close:
                    // A mismatched interface token makes this throw before close runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    // Tells the caller's readException that the call finished without error.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements MainBackLauncherCloseAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void close() throws RemoteException {
                final Parcel localData = Parcel.obtain();
                final Parcel localReply = Parcel.obtain();
                try {
                    localData.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled before
                    // readException, which rethrows any exception the remote side reported.
                    remote.transact(TRANSACTION_close, localData, localReply, 0);
                    localReply.readException();
                } finally {
                    // Pooled parcels are returned in finally, even when transact throws.
                    localReply.recycle();
                    localData.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
