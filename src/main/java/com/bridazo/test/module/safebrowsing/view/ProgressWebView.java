package com.bridazo.test.module.safebrowsing.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The browser's page: a WebView with a thin progress bar over its top edge. */
public class ProgressWebView extends FrameLayout {
    public final Context context;
    public WebView webView;
    public ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
    }
}
