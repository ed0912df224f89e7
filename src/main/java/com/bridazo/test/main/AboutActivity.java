/*
 * Builds the about screen. It colors the status bar and toolbar, tints the back arrow and installs
 * the toolbar as the action bar. Two views open the privacy policy and terms of service
 * activities. The up arrow reaches onOptionsItemSelected as the home item, which closes the
 * screen.
 */
package com.bridazo.test.main;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

/**
 * About page with links to the privacy policy and terms of service pages
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        // The status bar and the toolbar background use the same color resource, so the two look
        // like one bar.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.h7));
        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.l6));
        toolbar.setTitle(getString(R.string.a1x));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.h7));
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.fd, null);
        // SRC_ATOP paints the filter color only over the icon's opaque pixels. The arrow keeps its
        // shape and takes the title color.
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.l6), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        // This shows the up arrow. Its taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Start privacy policy page */
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
            }
        });

        /* Start terms of service page */
        findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, TermsOfServiceActivity.class));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing drops this screen and returns to whatever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other menu item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

}
