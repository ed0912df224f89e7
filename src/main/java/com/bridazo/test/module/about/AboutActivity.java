/*
 * Shows a static about screen with a tinted toolbar and two entries that open the privacy policy
 * and terms of service screens. Each tap logs an analytics event naming the chosen entry, and each
 * resume logs a page view. The toolbar's up arrow finishes the activity through the options item
 * handler.
 */
package com.bridazo.test.module.about;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

public class AboutActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ae);

		Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
		toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.p1));
		toolbar.setTitle(getString(R.string.a_));
		// The vector navigation icon is tinted with the same color as the title using SRC_ATOP,
		// which keeps the icon's shape and replaces only its color.
		Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
		icon.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(icon);
		setSupportActionBar(toolbar);

		// The support action bar exists only once setSupportActionBar has installed the toolbar,
		// so up navigation is enabled after that call.
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.aj0).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(	final View v) {
				startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
				AnalyticsLogger.logEvent("About_Items_Clicked", "FeatureName", "PrivacyPolicy");
			}
		});
		findViewById(R.id.azx).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(	final View v) {
				startActivity(new Intent(AboutActivity.this, TermsOfServiceActivity.class));
				AnalyticsLogger.logEvent("About_Items_Clicked", "FeatureName", "TermOfService");
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home item is the toolbar's up arrow; consuming it here closes the page, and any
		// other item falls through to the base class.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logging in onResume instead of onCreate counts a return from either document screen as
		// another view of this page.
		AnalyticsLogger.logEvent("Page_About_Viewed");
	}
}
