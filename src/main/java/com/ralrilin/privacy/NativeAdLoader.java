/*
 * Process-wide singleton loader for the "native" ad type. loadAd passes a request on to the base
 * loader only while PrivacySettings marks this ad type enabled. preloadAdUnit posts work to the
 * main thread. That work fills in default extras, wraps the request in a
 * BaseAdLoader.AdLoadListener and starts a preload through an AdLoader2 from its factory. Any
 * exception on that thread is reported, not thrown.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader extends BaseAdLoader {
    private final static String TAG = NativeAdLoader.class.getSimpleName();
    /**
     * Volatile, so the double-checked read in getInstance sees only a fully constructed instance.
     */
    private static volatile NativeAdLoader sInstance;
    private static final Object sLock = new Object();

    private NativeAdLoader() {
        super("native");
    }

    public static NativeAdLoader getInstance(){
        if (sInstance == null){
            synchronized (sLock){
                if (sInstance==null){
                    sInstance = new NativeAdLoader();
                }
            }
        }
        return sInstance;
    }

    @Override
    public final void loadAd(final AdRequest adRequest) {
        if (PrivacySettings.get(adType).enabled)
            super.loadAd(adRequest);
    }

    @Override
    final void preloadAdUnit(final AdRequest adRequest){

        // Posting to the main looper lets the caller return at once while the load runs later; a
        // null context skips the preload silently.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private AdLoadCallbacks.Listener callback;
            @Override
            public final void run() {
                try {
                    Context context = ContextProvider.getContext();
                    if (context != null) {
                        String tag = NativeAdLoader.TAG;
                        new StringBuilder("preLoadAdUnit. pid:").append(adRequest.pid).append(" tp:").append(adRequest.type);
                        // Only when no extras were given and a type exists, a map holding the type
                        // under "tp" is set on the request itself.
                        if (adRequest.extras == null && adRequest.type != null) {
                            Map<String, String> extras = new HashMap<>();
                            extras.put("tp", adRequest.type);
                            adRequest.extras = extras;
                        }
                        this.callback = new BaseAdLoader.AdLoadListener(adRequest);
                        // A null loader from the factory means nothing is loaded and the callback
                        // is never invoked.
                        AdLoader2 adLoader = AdLoader2.AdLoaderFactory.create(context, adRequest, null, 1);
                        if (adLoader != null) {
                            adLoader.config = adRequest.config;
                            adLoader.extras = adRequest.extras;
                            adLoader.preload = true;
                            adLoader.callback = this.callback;
                            adLoader.load(true);
                        }
                    }
                } catch (Exception e) {
                    String tag = NativeAdLoader.TAG;
                    StringBuilder message = new StringBuilder();
                    message.append("SDK encountered an unexpected error preloading ad units; ");
                    message.append(e.getMessage());
                    ErrorReporter2.getInstance().report(new ExceptionEvent(e));
                }
            }
        });
    }
}
