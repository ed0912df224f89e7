/*
 * WebView subclass that installs its own WebViewClient to drive ad loading. When an mraid host is
 * set, the client tells the host when content starts loading, marks fallback URLs, serves mraid.js
 * from a bundled resource, and reports page loads only for local asset pages; without a host,
 * every finished page is reported. Every navigation is handed to the external URL listener and
 * kept out of the WebView. SSL errors always cancel the load, after being reported to the host
 * when one exists.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Patterns;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * the web view class which wraps the ad
 */

public final class MraidWebView extends WebView {
    /**
     * Optional host; whether it is set switches the client between mraid and plain behavior.
     * Callers assign it after construction.
     */
    public MraidBridge.MraidBridgeListener  mraidHost;
    /**
     * Must be set before requests arrive while a host exists, since shouldInterceptRequest posts
     * onReady through it.
     */
    public Handler handler;
    private ArrayList<PageLoadListener> pageLoadListeners;
    private ExternalUrlListener urlClickListener;

    public MraidWebView(Context context){
        super(context);
        setWebViewClient(new WebClient());
        pageLoadListeners = new ArrayList<>();
    }

    public final void addPageLoadListener(PageLoadListener listener){
        // Listeners are kept in order and never removed; adding the same one twice makes it fire
        // twice.
        pageLoadListeners.add(listener);
    }

    public final boolean hasMraidHost() {
        return mraidHost != null;
    }


    /**
     * handle url requests and page load events on the web view
     */
    final class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (hasMraidHost()) {
                // With a host, only finished pages that are not web URLs and lie under the app's
                // asset folder count as loaded.
                if (!Patterns.WEB_URL.matcher(url).matches() && url.contains("file:///android_asset/")) {
                    for (PageLoadListener listener : pageLoadListeners) {
                        listener.onPageLoaded();
                    }
                }

            } else {
                for (PageLoadListener listener : pageLoadListeners) {
                    listener.onPageLoaded();
                }
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (hasMraidHost()) {
                mraidHost.reportSslError(error.toString(), view.getUrl());
            }
            // The load is cancelled in every case, so pages with certificate errors never display.
            handler.cancel();
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

            // shouldInterceptRequest runs on a WebView background thread, which is why onReady
            // goes through handler instead of being called here.
            if (hasMraidHost()) {
                // notify the host once loading starts
                if (!mraidHost.isLoaded() && (url.contains("http") || url.contains("https:") || url.contains("file:"))) {
                    mraidHost.beginLoading();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mraidHost.onReady();
                        }
                    });
                }

                // Any URL containing fallback marks fallback as available while the host says it
                // is not.
                if (url.contains("fallback") && !mraidHost.isFallbackAvailable()) {
                    mraidHost.setFallback(true);
                }

                // serve the bundled mraid script for mraid.js requests
                String last = Uri.parse(url).getLastPathSegment();
                // Matches a last path segment of mraid.js in any letter case and streams the
                // script from the classpath root; the three-argument WebResourceResponse needs
                // Honeycomb.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && last != null && last.matches("(?i:mraid.js)")) {
                    return new android.webkit.WebResourceResponse(
                            "text/javascript",
                            "UTF-8",
                            this.getClass().getResourceAsStream("/scripts/mraid.js")
                    );
                }

            }

            // continue loading normally for url
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Pre-Nougat variant; returning true stops the WebView from navigating, so with no
         * listener set a click does nothing.
         */
        @TargetApi(Build.VERSION_CODES.BASE)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // forward link clicks
            if (urlClickListener != null) {

                urlClickListener.onUrlClicked(url);
            }

            return true;
        }

        /**
         * Nougat and later pass a request object; the behavior matches the string variant.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // forward link clicks
            if (urlClickListener != null) {

                urlClickListener.onUrlClicked(request.getUrl().toString());
            }

            return true;
        }
    }

    // set the targetUrl listener
    public final void setExternalUrlClickListener(ExternalUrlListener listener) {
        urlClickListener = listener;
    }

    // page load callback interface
    public interface PageLoadListener{
        void onPageLoaded();
    }

    // ad clicked listener
    public interface ExternalUrlListener {
        void onUrlClicked(String url);
    }

}
