/*
 * Exposes methods to the ad's JavaScript through WebView's @JavascriptInterface, forwarding each
 * to a host that implements MraidBridgeListener. Calls that act on the host, such as close,
 * fallback, open, playVideo, setOrientationProperties and unload, are posted to the supplied
 * Handler, because the JavaScript bridge invokes them on a WebView background thread. Query
 * methods answer synchronously from the host on that bridge thread. The version string and the
 * resize result are fixed here, and supports checks device features and permissions for the
 * capability names the ad asks about.
 */
package com.ralrilin.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 *  javascript interface for communication between ad view and mraid
 */

public final class MraidBridge {
    MraidBridgeListener host;
    private Handler handler;

    public MraidBridge(Handler handler, MraidBridgeListener host){
        this.host = host;
        this.handler = handler;
    }

    // mraid bridge listener
    public interface MraidBridgeListener {
        void openUri(Uri uri);

        void setState(String state);

        void reportSslError(String error, String url);

        void setFallback(boolean enabled);

        void playVideoUri(Uri uri);

        void applyOrientationProperties(String properties);

        void onReady();

        boolean isFallbackAvailable();

        /**
         * The getters ending in 2 back the same-named bridge methods and return strings passed
         * straight to JavaScript.
         */
        String getState2();

        String getMaxSize2();

        String getCurrentPosition2();

        String getDefaultPosition2();

        String getExpandProperties2();

        Context getContext();

        WebView getWebView();

        void onFallback();

        /**
         * MraidWebView uses isLoaded to decide whether beginLoading and onReady fire for an
         * incoming request.
         */
        boolean isLoaded();

        void onClose();

        void beginLoading();

        String getCurrentAppOrientation2();

        void onHide();

        String getOrientationProperties2();

        boolean isViewable2();

        String getScreenSize2();

        String getPlacementType2();
    }

    /**
     * listener for javascript methods called from web view
     */
    // close currently showing ad
    @JavascriptInterface
    public void close(){
        // The host sees onHide, then the hidden state, then onClose, in that order on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                host.onHide();
                host.setState("hidden");
                host.onClose();
            }
        });
    }

    // switch to the fallback
    @JavascriptInterface
    public void fallback(){
        // Same hide sequence as close, but it ends in onFallback instead of onClose.
        handler.post(new Runnable() {
            @Override
            public void run() {

                host.onHide();
                host.setState("hidden");
                host.onFallback();
            }
        });
    }

    // get current orientation of app
    @JavascriptInterface
    public final String getCurrentAppOrientation(){

        // Query methods run on the JavaScript bridge thread and return the host's value directly,
        // so host getters must be callable from that thread.
        return host.getCurrentAppOrientation2();
    }

    // get ad current position in app
    @JavascriptInterface
    public final String getCurrentPosition(){

        return host.getCurrentPosition2();
    }

    // get ad default position in app
    @JavascriptInterface
    public final String getDefaultPosition(){

        return host.getDefaultPosition2();
    }

    // get expand properties of ad container
    @JavascriptInterface
    public final String getExpandProperties(){

        return host.getExpandProperties2();
    }

    // get maximum size of ad container
    @JavascriptInterface
    public final String getMaxSize(){

        return host.getMaxSize2();
    }

    // get orientation properties of ad container
    @JavascriptInterface
    public final String getOrientationProperties(){

        return host.getOrientationProperties2();
    }

    // get type of ad placements
    @JavascriptInterface
    public final String getPlacementType(){

        return host.getPlacementType2();
    }

    // get screen size
    @JavascriptInterface
    public final String getScreenSize(){

        return host.getScreenSize2();
    }

    // get ad visibility state
    @JavascriptInterface
    public final String getState(){

        return host.getState2();
    }

    // get mraid version
    @JavascriptInterface
    public final String getVersion(){

        // Fixed version reported to the script, regardless of the host.
        return "3.0";
    }

    // check if ad is viewable
    @JavascriptInterface
    public final boolean isViewable(){

        return host.isViewable2();
    }

    // play video
    @JavascriptInterface
    public final void playVideo(final String videoUri){
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The string is parsed into a Uri on the handler's thread and passed on as is.
                host.playVideoUri(Uri.parse(videoUri));
            }
        });
    }

    // open target url
    @JavascriptInterface
    public final void open(final String targetUrl){
        handler.post(new Runnable() {
            @Override
            public void run() {

                host.openUri(Uri.parse(targetUrl));
            }
        });
    }

    // resize is always reported as done
    @JavascriptInterface
    public final boolean resize(){

        return true;
    }

    // apply orientation changes
    @JavascriptInterface
    public final void setOrientationProperties(final String properties){
        handler.post(new Runnable() {
            @Override
            public void run() {

                host.applyOrientationProperties(properties);
            }
        });
    }

    // check hardware features support status
    @JavascriptInterface
    public final boolean supports(String feature){

        boolean support = false;
        Context context = host.getContext();
        if (context != null) {
            // Names not listed, and vpaid, leave support false, as does a null context.
            switch (feature) {
                case "sms":
                case "tel":
                    // sms and tel share one answer: whether the device has telephony.
                    support = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                    break;
                case "inlineVideo":
                    // inlineVideo needs an Activity to read its window flags, so with any other
                    // context it stays false.
                    if ((context instanceof Activity)) {
                        support = HardwareAccelChecker.isHardwareAccelerated((Activity) context, host.getWebView());
                    }
                    break;
                case "location":
                    // location counts only when fine-location permission is already granted;
                    // coarse location alone gives false.
                    support = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    break;
                case "calendar":

                    // calendar is supported when at least one installed activity can handle
                    // inserting an event item.
                    final Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
                    support = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();

                    break;
                case "storePicture":

                    // storePicture needs mounted external storage and granted write permission
                    // together.
                    support = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case "vpaid":

                    break;
            }
        }

        return support;
    }

    // unload current ad
    @JavascriptInterface
    public final void unload(){
        // Unlike close, unload skips onHide and the hidden state and only calls onClose.
        handler.post(new Runnable() {
            @Override
            public void run() {

                host.onClose();
            }
        });
    }

}
