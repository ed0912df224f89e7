/*
 * Supplies plain default answers for WebView, view and window hooks on old API levels: most hooks
 * do nothing and return false, 0 or an empty string, and factory methods build the simplest
 * objects. Static helpers pause or resume a WebView with a null check and detect root or system
 * processes, and getQueryParameterNames parses a URI query by hand. Instances can only be created
 * within this package, through the constructor whose byte argument is ignored.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzaqx;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@AdAnnotation
@TargetApi(8)
public class WebViewApiCompat {
    private WebViewApiCompat() {
    }

    WebViewApiCompat(byte b) {
        this();
    }

    /**
     * Pause and resume return whether the call was made; a null view gives false.
     */
    public static boolean pauseWebView(WebView webView) {
        if (webView == null) {
            return false;
        }
        webView.onPause();
        return true;
    }

    public static boolean resumeWebView(WebView webView) {
        if (webView == null) {
            return false;
        }
        webView.onResume();
        return true;
    }

    // Root (0) or system (1000) process.
    public static boolean isSystemUid() {
        int uid = android.os.Process.myUid();
        return uid == 0 || uid == 1000;
    }

    /**
     * Blur and radius are ignored here; the bitmap is wrapped unchanged.
     */
    public Drawable createBackgroundDrawable(Context context, Bitmap bitmap, boolean blur, float radius) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Status code, reason phrase and headers are dropped; only mime type, encoding and data are
     * kept.
     */
    public WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        return new WebResourceResponse(mimeType, encoding, data);
    }

    public zzaqx createWebViewClient(WebView webView, boolean flag) {
        return new zzaqx(webView, flag);
    }

    public boolean disableHardwareLayer(View view) {
        return false;
    }

    public boolean enableHardwareAcceleration(Window window) {
        return false;
    }

    public boolean enableHardwareLayer(View view) {
        return false;
    }

    public int getBaseLevel() {
        return 0;
    }

    /**
     * Returns null for root or system uids; otherwise creates the CookieSyncManager instance
     * before fetching CookieManager, and any throwable is logged and turned into null.
     */
    public CookieManager getCookieManager(Context context) {
        if (isSystemUid()) {
            return null;
        }
        try {
            CookieSyncManager.createInstance(context);
            return CookieManager.getInstance();
        } catch (Throwable e) {
            AdServices.getLogger().zza(e, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    /**
     * -2 is WRAP_CONTENT for both width and height.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(-2, -2);
    }

    public int getHighestLevel() {
        return 5;
    }

    public int getSecondLevel() {
        return 1;
    }

    public int getThemeId() {
        return 0;
    }

    public String getUserAgent(Context context) {
        return "";
    }

    public String getSslErrorUrl(SslError error) {
        return "";
    }

    /**
     * Splits the encoded query on '&' (38) and keeps each segment's decoded text before '=' (61).
     * The set keeps first-seen order, drops duplicates and cannot be modified. For example,
     * 'a=1&b&a=2' gives segments a=1, b and a=2, so the result is {a, b}. Opaque URIs and a null
     * query give an empty set, while an empty query gives one empty name.
     */
    public Set<String> getQueryParameterNames(Uri uri) {
        LinkedHashSet result;
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery == null) {
            return Collections.emptySet();
        }
        LinkedHashSet names = new LinkedHashSet();
        int start = 0;
        do {
            int ampersandIndex = encodedQuery.indexOf(38, start);
            int end = ampersandIndex;
            if (ampersandIndex == -1) {
                end = encodedQuery.length();
            }
            int equalsIndex = encodedQuery.indexOf(61, start);
            int nameEnd = equalsIndex;
            // An '=' found beyond this segment belongs to a later one, so the whole segment is the
            // name.
            if (equalsIndex > end) {
                nameEnd = -1;
            }
            String name = encodedQuery.substring(start, nameEnd == -1 ? end : nameEnd);
            names.add(Uri.decode(name));
            start = end + 1;
            result = names;
        } while (start < encodedQuery.length());
        return Collections.unmodifiableSet(result);
    }

    public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    public void setViewBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /**
     * A view counts as attached when it has a window token or its window visibility is anything
     * but GONE (8).
     */
    public boolean isViewAttached(View view) {
        return view.getWindowToken() != null || view.getWindowVisibility() != 8;
    }

    public boolean configureWebSettings(Context context, WebSettings webSettings) {
        return false;
    }

    public boolean configureDownloadRequest(DownloadManager.Request request) {
        return false;
    }

    public void syncUserAgent(Context context) {
    }
}
