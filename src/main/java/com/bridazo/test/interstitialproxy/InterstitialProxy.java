package com.bridazo.test.interstitialproxy;

import android.os.RemoteException;

import net.vallara.ads.base.g;

/**
 * A full-screen ad for one placement, shown through the ad process (hence RemoteException). The
 * ad services are stand-ins here, so no proxy is ever handed out.
 */
public interface InterstitialProxy {

    void setListener(g.b_2 listener) throws RemoteException;

    void show() throws RemoteException;

    void release() throws RemoteException;
}
