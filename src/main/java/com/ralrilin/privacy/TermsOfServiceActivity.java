/*
 * Shows the terms of service page in a WebView under a toolbar whose back arrow closes the screen.
 * A load error reveals an error view, whose retry button hides it and reloads the same address,
 * and tapped links stay in the same WebView.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class TermsOfServiceActivity extends DialogActivity {
    /**
     * Resolved at class initialisation through AppContext, so the application context must be
     * available before this class is first used; the value then stays fixed.
     */
    private static final String url = AppContext.getContext().getString(R.string.aa0);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c5);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        TitleBar titleBar = getCompatDelegate().getSupportActionBar();
        titleBar.setDisplayHomeAsUp(true);
        titleBar.setTitle(getString(R.string.aa1));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                TermsOfServiceActivity.this.finish();
            }
        });
        View errorView = findViewById(R.id.a38);
        WebView webView = (WebView) findViewById(R.id.aqg);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mode 2 is LOAD_NO_CACHE, so the terms are fetched from the network on every load and
        // retry.
        settings.setCacheMode(2);
        webView.setWebViewClient(new WebViewClient() {
            // Both onReceivedError overloads only show the error view, so the result is the same
            // whichever one the system calls.
            public final void onReceivedError(WebView webView, int i, String description, String failingUrl) {
                super.onReceivedError(webView, i, description, failingUrl);
                errorView.setVisibility(0);
            }

            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                errorView.setVisibility(0);
            }

            // Returning true after loading the link here keeps navigation in this WebView instead
            // of passing it to another app.
            public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                return true;
            }
        });
        webView.loadUrl(url);
        ((Button) findViewById(R.id.a37)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Visibility 4 (INVISIBLE) hides the error view while keeping its space, and the
                // same address is loaded again.
                errorView.setVisibility(4);
                webView.loadUrl(TermsOfServiceActivity.url);
            }
        });
    }
}
