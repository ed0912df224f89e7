/*
 * Targets API 14: takes the failing URL directly from the SslError and reports theme id 1.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.net.http.SslError;

@TargetApi(14)
public class IceCreamSandwichCompat extends WebViewHoneycombCompat {
    @Override
    public final String getSslErrorUrl(SslError sslError) {
        return sslError.getUrl();
    }

    @Override
    public int getThemeId() {
        return 1;
    }
}
