/*
 * Shows the privacy policy page in a WebView under a toolbar with a back arrow that closes the
 * screen. A load error reveals an error view, whose retry button hides it and loads the same
 * address again, and tapped links open in the same WebView.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class PrivacyPolicyActivity extends DialogActivity {
    /**
     * Read once when the class is first used, so the address stays fixed for the life of the
     * process.
     */
    private static final String url = BitmapUtils.getString(R.string.x9);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c5);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        TitleBar titleBar = getCompatDelegate().getSupportActionBar();
        titleBar.setDisplayHomeAsUp(true);
        titleBar.setTitle(getString(R.string.x8));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PrivacyPolicyActivity.this.finish();
            }
        });
        View errorView = findViewById(R.id.a38);
        WebView webView = (WebView) findViewById(R.id.aqg);
        if (Build.VERSION.SDK_INT >= 19) {
            // Layer type 1 is the software layer, set only on API 19 and later.
            webView.setLayerType(1, null);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mode 2 is LOAD_NO_CACHE, so every load, retries included, goes to the network.
        settings.setCacheMode(2);
        webView.setWebViewClient(new WebViewClient() {
            // Both onReceivedError overloads end the same way, so an error shows the error view
            // whichever one the system calls; the page itself is left as it is.
            public final void onReceivedError(WebView webView, int i, String description, String failingUrl) {
                super.onReceivedError(webView, i, description, failingUrl);
                errorView.setVisibility(0);
            }

            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                errorView.setVisibility(0);
            }

            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                return true;
            }
        });
        webView.loadUrl(url);
        ((Button) findViewById(R.id.a37)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // INVISIBLE (4) hides the error view but keeps its layout space, and the reload
                // starts from the same fixed address.
                errorView.setVisibility(4);
                webView.loadUrl(PrivacyPolicyActivity.url);
            }
        });
    }
}
