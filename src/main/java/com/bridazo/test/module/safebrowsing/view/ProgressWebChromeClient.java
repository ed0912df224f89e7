package com.bridazo.test.module.safebrowsing.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Moves the page's progress bar with the load progress (0 to 100) and hides it when done. */
public class ProgressWebChromeClient extends WebChromeClient {
    private final ProgressWebView progressWebView;

    public ProgressWebChromeClient(ProgressWebView progressWebView) {
        this.progressWebView = progressWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressWebView.progressBar.setProgress(newProgress);
        progressWebView.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
