package com.bridazo.test.module.safebrowsing.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps links inside the page's WebView and shows the progress bar while a page loads. */
public class ProgressWebViewClient extends WebViewClient {
    private final ProgressWebView progressWebView;

    public ProgressWebViewClient(ProgressWebView progressWebView) {
        this.progressWebView = progressWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressWebView.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressWebView.progressBar.setVisibility(View.GONE);
    }
}
