/*
 * Starts the Google Mobile Ads SDK at most once, on a background handler the caller supplies. It
 * uses the first non-empty app id from four remote-config adapter entries. The background run is
 * skipped when already initialized, or when consent is not granted on a device judged to be
 * Huawei; then the callback runs at once on the calling thread. isReady returns true in those same
 * two cases. On the background path the callback is always posted to a Handler bound to the
 * calling thread, whether the SDK started, no app id was found, or something threw. The static
 * initialized flag is shared by both methods and the background runnable.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzmb;
import com.tormerio.app.framework.HSPermission;

public final class AdmobRewardInitializer {
	/**
	 * Set only inside the background runnable; volatile so the re-check in run and reads in
	 * isReady see the latest value.
	 */
	private static volatile boolean initialized = false;
	/**
	 * Pushed to the SDK after it starts: false gives unmuted and volume 1.0, true gives muted and
	 * volume 0.0.
	 */
	private static volatile boolean appMuted = false;
	/**
	 * Computed once at class load. True if the brand is Huawei, or if the brand is not Google and
	 * the manufacturer is Huawei. Example: brand "Google" with manufacturer "Huawei" gives false.
	 */
	public static final boolean isHuaweiDevice = "Huawei".equalsIgnoreCase(Build.BRAND)
			|| (!"Google".equalsIgnoreCase(Build.BRAND) && "Huawei".equalsIgnoreCase(Build.MANUFACTURER));

	public static synchronized void initialize(final Application application, final Runnable callback, Handler backgroundHandler) {
		if (!initialized
				&& !(!AdSdkManager.holder.getInstance().isConsentGranted() && isHuaweiDevice)) {
			// Created on the calling thread, so posted callbacks run on that thread's looper
			// rather than on the background handler.
			final Handler mainHandler = new Handler();
			backgroundHandler.post(new Runnable() {
				@Override
				public void run() {
					// Several calls can queue runnables before the first one sets the flag; later
					// runnables only post the callback.
					if (initialized) {
						if (callback != null)
							mainHandler.post(callback);
						return;
					}
					try {
						String appId;

						// Lookup order is native, banner, interstitial, rewarded video; the first
						// non-empty id wins and the rest are not read.
						appId = RemoteConfig.getStringOrDefault("", "adAdapter", "admobnative", "appid");

						if (TextUtils.isEmpty(appId)) {
							appId = RemoteConfig.getStringOrDefault("", "adAdapter", "admobbanner", "appid");
						}

						if (TextUtils.isEmpty(appId)) {
							appId = RemoteConfig.getStringOrDefault("", "adAdapter", "admobinterstitial", "appid");
						}
						if (TextUtils.isEmpty(appId)) {
							appId = RemoteConfig.getStringOrDefault("", "adAdapter", "admobrewardedvideo", "appid");
						}


						if (!TextUtils.isEmpty(appId)) {
							AdLog.debug("GoogleAdCommon", "MobileAds initialize");
							long time0 = System.currentTimeMillis();
							final Context context = application.getApplicationContext();
							zzmb.zziv().zza(context, appId, null);
							long time1 = System.currentTimeMillis();
							AdLog.debug("GoogleAdCommon", "initialize use time:" + (time1 - time0));
							Intent intent = new Intent();
							// The broadcast goes out before initialized is set, limited to
							// receivers holding the permission from HSPermission.
							intent.setAction("net.vallara.ads.adadapter.ADMOB_INITIALIZESDK_FINISH");
							application.sendBroadcast(intent, HSPermission.getBroadcastPermission(application.getApplicationContext()));
							initialized = true;
							zzmb.zziv().setAppMuted(appMuted);
							zzmb.zziv().setAppVolume(appMuted ? 0.0f : 1.0f);

						} else {
							// With no app id the flag is still set, so later calls skip straight
							// to the callback and isReady returns true.
							initialized = true;
						}
						if (callback != null)
							mainHandler.post(callback);
					} catch (Throwable e) {
						if (callback != null)
							mainHandler.post(callback);
					}
				}
			});
		} else {
			// Runs synchronously while the class lock is held.
			if (callback != null)
				callback.run();
		}
	}

	public static synchronized boolean isReady() {

		return (!AdSdkManager.holder.getInstance().isConsentGranted() && isHuaweiDevice) || initialized;
	}
}
