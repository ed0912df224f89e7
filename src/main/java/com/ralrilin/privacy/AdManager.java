/*
 * Binder interface for controlling one ad: lifecycle calls such as pause, resume, destroy and
 * stopLoading, loading and showing, configuration of size, video, user id and immersive mode, and
 * registration of click, app-event, paid-event, video and general ad listeners. Getters report
 * unit id, request id, mediation adapter class name, metadata and size.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjj;
import com.google.android.gms.internal.ads.zzjn;
import com.google.android.gms.internal.ads.zzlu;
import com.google.android.gms.internal.ads.zzmu;

public interface AdManager extends IInterface
{
  void destroy() throws RemoteException;

  String getAdUnitId();

  String getMediationAdapterClassName();

  AdVideoController getVideoController();

  boolean isLoading();

  boolean isReady();

  void pause() throws RemoteException;

  void resume() throws RemoteException;

  void setImmersiveMode(boolean enable) throws RemoteException;

  void setManualImpressionsEnabled(boolean manualImpressionsEnabled) throws RemoteException;

  void setUserId(String userId) throws RemoteException;

  void showInterstitial() throws RemoteException;

  void stopLoading() throws RemoteException;

  /**
   * setAdSize and getAdSize use the zzjn type that AdSizeParcelCreator rebuilds.
   */
  void setAdSize(zzjn adSize) throws RemoteException;

  void setVideoConfig(zzlu videoConfig) throws RemoteException;

  void setAdConfiguration(zzmu adConfiguration) throws RemoteException;

  void setAdClickHandler(AdClickHandler adClickHandler) throws RemoteException;

  /**
   * The app event listener is registered together with a separate string argument.
   */
  void setAppEventListener(AppEventCallback appEventListener, String appId) throws RemoteException;

  void setOnPaidEventListener(PaidEventListener onPaidEventListener) throws RemoteException;

  void setAdClickListener(AdClickListener adClickListener) throws RemoteException;

  void setAdListener(AdListener adListener) throws RemoteException;

  void setAdCallback(AdCallback adCallback) throws RemoteException;

  void setVideoListener(VideoListener videoListener) throws RemoteException;

  void setVideoOptions(VideoOptionsListener videoOptions) throws RemoteException;

  void setCorrelator(AdCorrelator correlator) throws RemoteException;

  /**
   * Takes the same zzjj request type that AdLoader.loadAd accepts and returns a boolean without
   * declaring RemoteException.
   */
  boolean isLoadingAllowed(zzjj adRequest);

  Bundle getAdMetadata();

  /**
   * Returns size information wrapped in an ObjectWrapper, unlike getAdSize, which returns a zzjn.
   */
  ObjectWrapper getAdSizeInfo();

  zzjn getAdSize();

  void showAd() throws RemoteException;

  VideoListener getVideoListener();

  AdListener getAdListener();

  String getAdRequestId();
}
