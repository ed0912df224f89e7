/*
 * Targets API 21: builds a WebResourceResponse that keeps status code, reason phrase and headers,
 * returns a LollipopWebViewClient, uses the Material alert dialog theme, and fetches CookieManager
 * without first creating a CookieSyncManager.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.zzaqx;

import java.io.InputStream;
import java.util.Map;

@TargetApi(21)
public final class LollipopCompat extends KitKatCompat {
    @Override
    public final WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    @Override
    public final zzaqx createWebViewClient(WebView webView, boolean flag) {
        return new LollipopWebViewClient(webView, flag);
    }

    @Override
    public final CookieManager getCookieManager(Context context) {
        if (isSystemUid()) {
            return null;
        }
        try {
            return CookieManager.getInstance();
        } catch (Throwable e) {
            AdServices.getLogger().zza(e, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override
    public final int getThemeId() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }
}
