/*
 * Targets API 11: turns view hardware layers on or off, enables window hardware acceleration,
 * prepares download requests for media scanning with a notification, returns a
 * HoneycombWebViewClient, and leaves query-name parsing to Uri. configureWebSettings applies the
 * parent's settings first, then returns the boolean produced by a zzaku task run through
 * RemoteTaskRunner.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzaku;
import com.google.android.gms.internal.ads.zzaqx;

import java.util.Set;

@TargetApi(11)
public class WebViewHoneycombCompat extends WebViewBaseCompat {
    @Override
    public zzaqx createWebViewClient(WebView webView, boolean flag) {
        return new HoneycombWebViewClient(webView, flag);
    }

    @Override
    public final boolean disableHardwareLayer(View view) {
        // 0 is LAYER_TYPE_NONE, removing any layer.
        view.setLayerType(0, null);
        return true;
    }

    @Override
    public final boolean enableHardwareAcceleration(Window window) {
        // 16777216 is FLAG_HARDWARE_ACCELERATED, given as both value and mask so no other window
        // flag changes.
        window.setFlags(16777216, 16777216);
        return true;
    }

    @Override
    public final boolean configureDownloadRequest(DownloadManager.Request request) {
        request.allowScanningByMediaScanner();
        // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED: the notification shows during the download and
        // stays after it ends.
        request.setNotificationVisibility(1);
        return true;
    }

    @Override
    public final boolean enableHardwareLayer(View view) {
        // 2 is LAYER_TYPE_HARDWARE.
        view.setLayerType(2, null);
        return true;
    }

    @Override
    public final Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

    @Override
    public boolean configureWebSettings(Context context, WebSettings webSettings) {
        super.configureWebSettings(context, webSettings);
        // The zzaku task gets this object, the context and the settings; the parent's result is
        // discarded.
        return RemoteTaskRunner.run(context, new zzaku(this, context, webSettings)).booleanValue();
    }
}
