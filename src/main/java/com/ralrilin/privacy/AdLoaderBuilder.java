/*
 * Binder interface for configuring an ad loader: setters register listeners for content,
 * app-install, custom-template and ad-view-loaded results, set native, video and publisher view
 * options, and build returns the AdLoader.
 */
package com.ralrilin.privacy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.internal.ads.zzjn;
import com.google.android.gms.internal.ads.zzpl;

public interface AdLoaderBuilder extends IInterface
{
  /**
   * Binds both a load listener and a click listener to one template id string.
   */
  void addCustomAdListener(String templateId, CustomAdListener customAdListener, CustomAdClickListener customAdClickListener) throws RemoteException;

  /**
   * Returns the loader without declaring RemoteException, unlike the setters.
   */
  AdLoader build();

  void setAdListener(AdListener adListener) throws RemoteException;

  /**
   * Pairs the ad-view-loaded listener with a zzjn size, the type AdSizeParcelCreator rebuilds from
   * a parcel.
   */
  void setAdSizeAndListener(AdViewLoadedListener adViewLoadedListener, zzjn adSize) throws RemoteException;

  void setAppInstallAdListener(AppInstallAdListener appInstallAdListener) throws RemoteException;

  void setContentAdListener(ContentAdListener contentAdListener) throws RemoteException;

  void setNativeAdOptions(zzpl nativeAdOptions) throws RemoteException;

  void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) throws RemoteException;

  void setPublisherAdViewOptions(PublisherAdViewOptions publisherAdViewOptions) throws RemoteException;

  void setVideoOptions(VideoOptionsListener videoOptions) throws RemoteException;
}
