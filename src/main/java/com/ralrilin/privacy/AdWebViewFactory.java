/*
 * Builds an AdWebViewController for a context from a zzang config and a zzaej request.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.google.android.gms.internal.ads.zzaej;
import com.google.android.gms.internal.ads.zzang;

public interface AdWebViewFactory {
    AdWebViewController createWebView(Context context, zzang config, zzaej request);
}
