/*
 * Receiving side of the rewarded video listener binder interface. The constructor registers the
 * interface descriptor with zzek, and asInterface turns an IBinder into a
 * MediationRewardedVideoAdListener. dispatchTransaction decodes transaction codes 1 to 12 into
 * calls on the abstract listener methods that subclasses implement.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaig;
import com.google.android.gms.internal.ads.zzek;
import com.google.android.gms.internal.ads.zzel;

public abstract class MediationRewardedVideoAdListenerStub extends zzek implements MediationRewardedVideoAdListener {
    public MediationRewardedVideoAdListenerStub() {
        // asInterface queries the same descriptor string, so the two must stay identical.
        super("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
    }

    /**
     * A null binder gives null. A binder whose local interface is already a
     * MediationRewardedVideoAdListener is returned as is, and any other binder is wrapped in
     * MediationRewardedVideoAdListenerProxy.
     */
    public static MediationRewardedVideoAdListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
        return queryLocalInterface instanceof MediationRewardedVideoAdListener ? (MediationRewardedVideoAdListener) queryLocalInterface : new MediationRewardedVideoAdListenerProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                // Each event case first reads the OverlayRequest binder through
                // OverlayRequest.BinderStub.asInterface. Cases 2 and 9 then read an int, so the
                // read order must match the sender's write order.
                onRewardedVideoAdLoaded(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 2:
                onRewardedVideoAdFailedToShow(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                break;
            case 3:
                onRewardedVideoAdOpened(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 4:
                onRewardedVideoAdClosed(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 5:
                onRewardedVideoAdStarted(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 6:
                onRewardedVideoAdLeftApplication(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 7:
                // After the binder, the reward is read with zzel.zza using zzaig.CREATOR.
                onRewardedVideoReward(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()), zzel.zza(parcel, zzaig.CREATOR));
                break;
            case 8:
                onRewardedVideoCompleted(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 9:
                onRewardedVideoAdFailedToLoad(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                break;
            case 10:
                onRewardedVideoAdImpression(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 11:
                onRewardedVideoAdExpired(OverlayRequest.BinderStub.asInterface(parcel.readStrongBinder()));
                break;
            case 12:
                onExtrasReceived(zzel.zza(parcel, Bundle.CREATOR));
                break;
            // An unknown code returns false and writes nothing to the reply parcel.
            default:
                return false;
        }
        // A handled code writes a no-exception marker to the reply before returning true. A
        // RemoteException from a listener method skips this step and propagates.
        parcel2.writeNoException();
        return true;
    }
}
