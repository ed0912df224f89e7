/*
 * Process-wide singleton holding the ad SDK's shared state: a Volley request queue, a time-limited
 * in-memory response cache, the screen size in dp, and the static GAID and Facebook bidding token,
 * the latter read by AdCaffeProvider. init creates the instance once, then on every call
 * re-initialises DelayedTrackStore and resends its pending tracking URLs. Construction starts the
 * GAID fetch; its success, or its failure in the main process, chains into the token fetch, whose
 * listener stores the token under mLock. getInstance falls back to init with AdConfig.publisherId
 * and the current mSspid when no instance exists.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ad.adcaffe.Model.AdResponse;
import com.ad.adcaffe.adview.utils.AdUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.CacheConfig;
import com.ralrilin.privacy.DelayedTrackStore;
import com.ralrilin.privacy.ErrorEvent;
import com.ralrilin.privacy.ErrorReporter;
import com.ralrilin.privacy.FbTokenFetcher;
import com.ralrilin.privacy.GaidFetcher;
import com.ralrilin.privacy.NetworkStatus;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The type Ad caffe manager.
 */
public class AdCaffeManager {

    /** The constant publisherID. */
    public static String publisherID = "defaultPublisherID";
    /** The constant mSspid. */
    public static int mSspid = 0;
    /** The constant mInstance. */
    private static volatile AdCaffeManager mInstance = null;
    /** The Google Advertising ID. Empty string when it could not be obtained */
    public static String mGaid = "";
    /** The Fb Bidding Token. Default empty string here. **/
    public static String fbToken = "";
    /** The ifa type. **/
    public static int ifatype = 0;

    /** The object do lock. */
    private final Object mLock = new Object();
    /** The context. */
    private Context mContext;
    /** The Volley request queue. */
    private RequestQueue mRequestQueue;
    /** The flag that whether the GDPR switch is on/off. */
    private boolean isGDPRGranted = false;
    /** whether the Google Ads ID is available. */
    private boolean isGaidObtained;
    /** The last time that the request cache was cleared. */
    private long cleanTimeStamp;
    /** in-memory cache of requests */
    private Hashtable<String, String> mRequestCache;
    /** TimeStamp of fb token update **/
    private long fbTokenTs = 0;
    /** screen's width*/
    private int screenWidth = 0;
    /** screen's height*/
    private int screenHeight = 0;

    /**
     * Private constructor
     *
     * @param context the context
     */
    private AdCaffeManager(Context context) {
        // The application context is kept so the singleton holds no Activity; field initializers,
        // including listener, have already run, so initGaid below can pass listener.
        mContext = context.getApplicationContext();
        isGaidObtained = false;
        mRequestQueue = getRequestQueue();
        mRequestCache = new Hashtable<String, String>();
        // Starts the cache TTL window that getRequestFromCache measures
        // CacheConfig.requestCacheTtl against.
        cleanTimeStamp = System.currentTimeMillis();
        initGaid();
        initScreenSize();
    }

    public static AdCaffeManager getInstance(Context context) {
        // This unsynchronised check only decides whether to call init, which repeats the check
        // under the class lock.
        if (mInstance == null) {
            init(context.getApplicationContext(), AdConfig.publisherId, mSspid);
        }
        return mInstance;
    }



    /**
     * Init ads manager.
     *
     * @param context     the context
     * @param _publisherID the publisher id
     * @param _sspid      the sspid
     */
    public static void init(Context context, String _publisherID, int _sspid) {
        // The publisher and sspid statics are overwritten on every call, even when the instance
        // already exists, while the context argument matters only for the first creation.
        publisherID = _publisherID;
        AdConfig.publisherId = publisherID;
        mSspid = _sspid;
        if (mInstance == null) {
            // Double-checked locking; mInstance is volatile so other threads see a fully
            // constructed instance.
            synchronized (AdCaffeManager.class) {
                if (mInstance == null) {
                    mInstance = new AdCaffeManager(context.getApplicationContext());
                }
            }
        }
        // These run on every init call, not only the first, so each call resends every pending
        // track still in the store.
        DelayedTrackStore.init(mInstance.mContext);
        mInstance.sendDelayedTrack();

    }

    private void initScreenSize(){
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            float density = mContext.getResources().getDisplayMetrics().density;
            // Converts pixels to dp rounded to nearest: 1080 px at density 2.625 gives 411.4 +
            // 0.5, truncated to 411. On failure both sizes stay 0.
            screenHeight = (int) (dm.heightPixels / density + 0.5f);
            screenWidth = (int) (dm.widthPixels / density + 0.5f);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendDelayedTrack() {
        // Nothing is sent while offline; the tracks stay stored for a later init.
        if(NetworkStatus.isConnected(mContext.getApplicationContext())) {
            RequestQueue sendQueue = getRequestQueue();
            Iterator<Map.Entry<String, String>> iter = DelayedTrackStore.getInstance(mContext.getApplicationContext()).getPendingTracks().entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry<String, String> entry = iter.next();
                sendQueue.add(
                        new StringRequest(
                                Request.Method.GET
                                , entry.getValue().toString()
                                , new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A track is removed from the store only after its GET succeeds,
                                // so failed ones are resent on the next init.
                                DelayedTrackStore.getInstance(mContext.getApplicationContext()).removeTrack(entry.getKey());
                                Log.i("Adcaffe2", "delay tracked.");
                            }
                        }
                                , new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("Adcaffe2", "delay track failed.");
                            }
                        }
                        ));
                Log.i("DelayRequest", "sent");
            }
        }
    }

    private void updateFbToken(String token){
        // fbToken is static and read by AdCaffeProvider; only this write takes mLock.
        synchronized (mLock){
            fbToken = token;
        }
    }

    /**
     * Add a request to Volley request queue.
     *
     * @param <T> the request generic type
     * @param req the request to be added
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void checkFbToken(long ts){
        // Refetches when more than an hour (3,600,000 ms) has passed since the last fetch;
        // fbTokenTs starts at 0, so a first call with the current wall-clock time fetches. The
        // timestamp is updated before the fetch completes, so a failed fetch waits another hour.
        if(ts - fbTokenTs > 3600*1000){
            fbTokenTs = ts;
            FbTokenFetcher.fetch(mContext, listener);
        }
    }

    /**
     * flush cached requests
     */
    public void clearRequestCache() {
        if (mRequestCache != null) {
            mRequestCache.clear();
        }
    }

    /**
     * Get application context for AdCaffeManager
     * @return Application Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Gets device's GAID.
     *
     * @return the GAID
     */
    public String getGaid() {
        return mGaid;
    }

    public AdResponse getRequestFromCache(String requestLink) {
        AdResponse resp = null;
        if (mRequestCache != null) {
            long currentTs = System.currentTimeMillis();
            // The whole cache shares one timestamp: once the TTL has passed it is cleared and null
            // is returned even if the link was cached, and the window restarts from now.
            if(currentTs-cleanTimeStamp > CacheConfig.requestCacheTtl){
                clearRequestCache();
                cleanTimeStamp = currentTs;
            }else if (mRequestCache.containsKey(requestLink)) {
                String response = mRequestCache.get(requestLink);
                Gson gson = new Gson();
                // Entries are stored as raw JSON strings and parsed into a new AdResponse on every
                // hit.
                resp = gson.fromJson(response,AdResponse.class);
            }
        }
        return resp;
    }

    /**
     * Get Volley request queue instance
     *
     * @return Volley request queue instance
     */
    protected RequestQueue getRequestQueue() {
        // Lazily creates one queue bound to the application context; the constructor's call
        // creates it, so later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            Log.i("AdCaffe2", "Initial Volley Queue");
        }
        return mRequestQueue;
    }

    public int getScreenHeight() { return screenHeight; }

    public int getScreenWidth() { return screenWidth; }

    public boolean initGaid() {
        GaidFetcher.fetch(mContext, new GaidFetcher.Listener() {
            @Override
            public void onSuccess(String gaid) {
                mGaid = gaid;
                ifatype = 1;
                isGaidObtained = true;
                Log.d("AdCaffeManager", "gaid:" + mGaid);

                // The token fetch is chained after a successful GAID fetch.
                FbTokenFetcher.fetch(mContext, listener);
            }

            @Override
            public void onFailure(Exception e) {
                mGaid = "";
                isGaidObtained = false;
                // On failure the token is still fetched, but only in the main process, where the
                // /proc process name equals the package name; other processes log and return
                // without reporting.
                if (AdUtils.getProcessName().equals(mContext.getApplicationContext().getPackageName())) {
                    FbTokenFetcher.fetch(mContext, listener);
                }
                if (!AdUtils.getProcessName().equals(mContext.getApplicationContext().getPackageName())) {
                    Log.i("adcaffe", "wont report gaid error on worker thread");
                    return;
                }
                // Reports a nogaid error with code 1001 at stage init, attaching the URL-encoded
                // exception message when there is one; encoding errors are ignored.
                ErrorEvent errorReport = new ErrorEvent(mContext);
                errorReport.setEventType(AdConfig.errorEventType);
                errorReport.setStage("init");
                errorReport.setReason("nogaid");
                errorReport.setErrorCode("1001");
                try {
                    if (e.getMessage() != null)
                        errorReport.setErrorMessage(URLEncoder.encode(e.getMessage(), "UTF-8"));
                } catch (Exception e2) {
                }
                ErrorReporter rerpot = new ErrorReporter(mContext);
                rerpot.report(errorReport);

            }
        });

        // Returns the flag as it stands when fetch returns, which reflects a callback only if the
        // listener has already run.
        return isGaidObtained;
    }

    public boolean isGDPRGranted() {
        return isGDPRGranted;
    }

    /**
     * judge whether Google Ads ID is available.
     *
     * @return the boolean
     */
    public boolean isGaidObtained() {
        return isGaidObtained;
    }

    public void saveRequestToCache(String requestLink, String response) {
        if (mRequestCache != null) {
            // Responses are cached per request link with no size limit; a repeated link replaces
            // the earlier response.
            mRequestCache.put(requestLink, response);
        }
    }

    public void setGDPRGranted(boolean isGranted) {
        // Read by AdUtils.isGdpr, which maps true to 0 and false to 1.
        isGDPRGranted = isGranted;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Shared by initGaid and checkFbToken; success stores the token through updateFbToken, while
     * failure only prints the stack trace and keeps the previous token.
     */
    FbTokenFetcher.Listener listener = new FbTokenFetcher.Listener() {
        @Override
        public void onSuccess(String value) {
            Log.i("fbbidding", value);
            updateFbToken(value);
        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
        }
    };

}
