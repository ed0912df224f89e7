/*
 * Binder interface for rewarded video ad events. Every callback except onExtrasReceived carries
 * the OverlayRequest the event concerns. The two failure callbacks add an integer, and the reward
 * callback adds a zzaig. Each method declares RemoteException because a call may cross processes.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaig;

public interface MediationRewardedVideoAdListener extends IInterface {
    /**
     * MediationRewardedVideoAdListenerStub maps transaction code 12 to this method. The codes do
     * not follow the order of the declarations here.
     */
    void onExtrasReceived(Bundle bundle) throws RemoteException;

    void onRewardedVideoAdClosed(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdExpired(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdFailedToLoad(OverlayRequest overlayRequest, int i) throws RemoteException;

    void onRewardedVideoAdFailedToShow(OverlayRequest overlayRequest, int i) throws RemoteException;

    void onRewardedVideoAdImpression(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdLeftApplication(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdLoaded(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdOpened(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoAdStarted(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoCompleted(OverlayRequest overlayRequest) throws RemoteException;

    void onRewardedVideoReward(OverlayRequest overlayRequest, zzaig reward) throws RemoteException;
}
