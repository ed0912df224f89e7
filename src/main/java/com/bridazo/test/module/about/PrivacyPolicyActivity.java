/*
 * Loads a privacy policy page into a WebView from a URL held in a string resource, with an error
 * overlay and a retry button. The WebView client shows the overlay when a load fails, and the
 * retry button hides the overlay and reloads the same URL. Links clicked inside the page load in
 * the same WebView. The toolbar's navigation icon finishes the activity.
 */
package com.bridazo.test.module.about;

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

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.R;

public class PrivacyPolicyActivity extends BaseActivity2 {

	/**
	 * This is resolved once, when the class is first loaded, and then keeps that value for the
	 * rest of the process.
	 */
	private static final String privacyPolicyUrl = DimenUtils.getString(R.string.zf);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn);

		Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		String activityTitle = getString(R.string.ze);
		actionBar.setTitle(activityTitle);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final View errorView = findViewById(R.id.acu);
		final WebView webView = (WebView)findViewById(R.id.b73);

		// From KitKat on, the WebView is drawn on a software layer instead of a
		// hardware-accelerated one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network instead of using a cached copy,
		// and that includes retries.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			// Both onReceivedError overloads are overridden. The four-argument form is called on
			// older platform levels and the request-based form on newer ones, so the overlay
			// appears on either.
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

			// The URL is loaded in this same view and true is returned, so tapped links stay
			// inside the page instead of being handed to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(privacyPolicyUrl);

		Button errorRetryButton = (Button) findViewById(R.id.act);
		errorRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE hides the overlay but keeps its layout space. If the reload fails
				// again, the client above makes the overlay visible once more.
				errorView.setVisibility(View.INVISIBLE);
				webView.loadUrl(privacyPolicyUrl);
			}
		});
	}
}
