/*
 * Exposes the shared ad pool and the current Facebook bidding token to other apps or processes
 * through ContentProvider.call, dispatching on the method-name constants declared here. Ads cross
 * the boundary as JSON under KEY_AD, produced and parsed with one Gson instance, and the pool
 * itself is AdPool's singleton. Every table operation (query, insert, update, delete, getType)
 * throws, so call is the only working entry point.
 */
package com.ad.adcaffe.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ad.adcaffe.Model.Ad;
import com.google.gson.Gson;
import com.ralrilin.privacy.AdPool;

/***
 * Cross app data sharing via ContentProvider.
 * 
 * Shares the ad pool and the fb token.
 */

public class AdCaffeProvider extends ContentProvider {

	/**method to fetch interstitial ad*/
	public static final String METHOD_FETCH_INTERSTITIAL_AD = "METHOD_FETCH_INTERSTITIAL_AD";
	/**method to fetch facebook token*/
	public static final String METHOD_GET_FB_TOKEN = "METHOD_GET_FB_TOKEN";
	/**method to fetch native ad*/
	public static final String METHOD_FETCH_NATIVE_AD = "METHOD_FETCH_NATIVE_AD";
	/**method to count ad pool size*/
	public static final String METHOD_GET_INTERSTITIAL_POOL_SIZE = "METHOD_GET_INTERSTITIAL_POOL_SIZE";
	/**method to add interstitial ad to pool*/
	public static final String ADD_INTERSTITIAL_AD_TO_POOL = "ADD_INTERSTITIAL_AD_TO_POOL";

	
	/**key of ad in shared bundle data*/
	public static final String KEY_AD = "ad";
	/**key of interstitial ad pool size in shared bundle data*/
	public static final String KEY_INTERSTITIAL_POOL_SIZE = "interstitial_pool_size";
	/**key of token in shared bundle data*/
	public static final String KEY_FB_TOKEN = "fb_token";

	/**
	 * AdUtils.generateProviderUri appends this name to the package name to build the authority.
	 */
	public static String providerName = "AdCaffeProvider";

	private Context appContext;

	private Bundle getFbTokenBundle(){
		// Reads the static token set by AdCaffeManager, so the value is empty until a token fetch
		// has succeeded in this process.
		String token = AdCaffeManager.fbToken;
		Bundle result = new Bundle();
		result.putString(KEY_FB_TOKEN, token);
		return result;
	}
	
	private void addInterstitialAd(String ad) {
		try {			
			
			// Malformed JSON or a pool failure is caught and printed, so the caller gets no signal
			// that nothing was added.
			Ad interstitialAd = gson.fromJson(ad, Ad.class);
			AdPool.getInstance(getContext()).addInterstitialAd(
					interstitialAd);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Bundle fetchNativeAd() {
		Bundle result = null;
		try {
			result = new Bundle();
			Ad nativeAd = AdPool.getInstance(getContext()).fetchNativeAd();
			// A Bundle is returned only when the pool yielded an ad; an empty pool or any
			// exception gives null.
			if (nativeAd!=null) {
				result.putString(KEY_AD, gson.toJson(nativeAd));
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	private Bundle fetchInterstitialAd() {
		Bundle result = null;
		try {
			result = new Bundle();
			Ad interstitialAd = AdPool.getInstance(getContext()).fetchInterstitialAd();
			// Same contract as fetchNativeAd: null when the interstitial pool is empty or throws.
			if (interstitialAd!=null) {
				result.putString(KEY_AD, gson.toJson(interstitialAd));
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	private Bundle getInterstitialPoolSize() {
		Bundle result = null;

		
		try {			
			result = new Bundle();
			int poolSize = AdPool.getInstance(getContext()).getInterstitialPoolSize();
			// The size is returned under KEY_INTERSTITIAL_POOL_SIZE; a null result means the
			// lookup failed, not that the pool is empty.
			result.putInt(KEY_INTERSTITIAL_POOL_SIZE, poolSize);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Initialised at construction, before onCreate, so the helpers above can use it.
	 */
	private Gson gson = new Gson();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = null;
		// Unknown method names return null, as does ADD_INTERSTITIAL_AD_TO_POOL, whose ad JSON
		// travels in arg rather than extras; a null method throws.
		if (method.equals(METHOD_FETCH_NATIVE_AD)) {
			result = fetchNativeAd();
		} else if (method.equals(METHOD_FETCH_INTERSTITIAL_AD)) {
			result = fetchInterstitialAd();
		} else if (method.equals(METHOD_GET_INTERSTITIAL_POOL_SIZE)) {
			result = getInterstitialPoolSize();
		} else if (method.equals(ADD_INTERSTITIAL_AD_TO_POOL)) {
			String adResponseJson = arg;
			addInterstitialAd(adResponseJson);
		} else if (method.equals(METHOD_GET_FB_TOKEN)){
			result = getFbTokenBundle();
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// You really can't delete anything
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// You really can't insert anything
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public boolean onCreate() {
		appContext = getContext().getApplicationContext();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// You really can't update anything
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
