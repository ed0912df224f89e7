package com.ralrilin.privacy;

import android.os.RemoteException;

/**
 * Stand-in for the ad process's remote interstitial (ad services are not rebuilt): no ad fills,
 * so nothing hands one out.
 */
public interface InterstitialAdProxy {
    String getAdId() throws RemoteException;

    void show() throws RemoteException;

    void setCallback(ProxyInterstitialAdCallback callback) throws RemoteException;

    void destroy() throws RemoteException;
}
