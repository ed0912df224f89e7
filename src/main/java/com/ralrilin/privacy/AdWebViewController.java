/*
 * Contract for driving an ad web view through URL loading and script calls until it is destroyed,
 * and for reading back its zzaiq response.
 */
package com.ralrilin.privacy;

import android.view.View;

import com.google.android.gms.internal.ads.zzaiq;

import java.util.Map;

public interface AdWebViewController {
    void attachView(View view);

    void destroy();

    String[] filterUrls(String[] strArr);

    void executeJavascript(String script);

    zzaiq getAdResponse();

    boolean isDestroyed();

    void loadUrl(String url, Map<String, String> map, int i);

    void pause();
}
