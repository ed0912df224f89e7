/*
 * Loads a terms of service page into a WebView from a URL held in a string resource. It reuses the
 * same layout and view IDs as the privacy policy screen, including the error overlay and retry
 * button. A load error shows the overlay, and retry hides it and reloads the URL. Links open in
 * the same WebView, and the toolbar's navigation icon finishes the activity.
 */
package com.bridazo.test.module.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

public class TermsOfServiceActivity extends BaseActivity2 {
	/**
	 * The string is read through the application instance when the class is first loaded. That
	 * application must already exist, and the value is kept for the rest of the process.
	 */
	private static final String termsOfServiceUrl = HSApplication.getInstance().getString(R.string.adz);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn);

		Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		String activityTitle = getString(R.string.ae0);
		actionBar.setTitle(activityTitle);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final View errorView = findViewById(R.id.acu);
		final WebView webView = (WebView)findViewById(R.id.b73);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, both the first load and any retry go to the network instead of a
		// cached copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			// Both error overloads show the overlay, because older platform levels call the
			// four-argument form and newer ones call the request-based form.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				errorView.setVisibility(View.VISIBLE);
			}

			// Loading the URL here and returning true keeps navigation inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(termsOfServiceUrl);

		Button errorRetryButton = (Button) findViewById(R.id.act);
		errorRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is hidden before the reload starts, and a renewed failure shows it
				// again through the client.
				errorView.setVisibility(View.INVISIBLE);
				webView.loadUrl(termsOfServiceUrl);
			}
		});
	}
}
