/*
 * Shows the About screen: a toolbar whose title and up arrow share one tint, plus two rows that
 * open the privacy policy and terms pages and log which row was tapped. The up arrow closes the
 * screen, and each resume logs a page view.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class AboutActivity extends DialogActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ae);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.a5));
        // The vector icon gets the same color as the title; SRC_ATOP paints the color only where
        // the icon has pixels, so its shape is kept.
        Drawable upIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        upIcon.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upIcon);
        setSupportActionBar(toolbar);
        // This works only after setSupportActionBar above, because the delegate hands back the
        // toolbar registered there.
        getCompatDelegate().getSupportActionBar().setDisplayHomeAsUp(true);
        findViewById(R.id.a7l).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
                EventLogger.logEventWithParams("About_Items_Clicked", "FeatureName", "PrivacyPolicy");
            }
        });
        findViewById(R.id.akd).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, TermsOfServiceActivity.class));
                EventLogger.logEventWithParams("About_Items_Clicked", "FeatureName", "TermOfService");
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home id is what the up arrow sends once display-home-as-up is on.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not just on first creation, so coming back from
        // a policy page logs another view.
        EventLogger.logEvent("Page_About_Viewed");
    }
}
