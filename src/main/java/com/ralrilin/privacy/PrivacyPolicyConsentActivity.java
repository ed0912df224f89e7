/*
 * Shows the privacy policy screen with a checkbox that mirrors the current consent and a button
 * that changes it. If the box is checked, tapping the button opens the consent alert in agree
 * style. Declining there sends the task to the background and unchecks the box, while accepting
 * keeps it checked. If the box is unchecked, the tap grants consent directly. onResume resyncs the
 * box with PrivacyConsent, so changes made elsewhere show on return.
 */
package com.ralrilin.privacy;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class PrivacyPolicyConsentActivity extends DialogActivity {
    private CompoundButton agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_policy_consent);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.a7v));
        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.fl, null);
        d.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(d);
        setSupportActionBar(toolbar);
        // Enabling the up arrow makes taps arrive as android.R.id.home, which
        // onOptionsItemSelected turns into finish().
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView versionNumView = (TextView) findViewById(R.id.c8);
        // The version label fills one string resource's format argument with a second string
        // resource.
        versionNumView.setText(getString(R.string.n9, getString(R.string.c4)));
        agreeCheckBox = (CompoundButton) findViewById(R.id.ak4);
        findViewById(R.id.ab6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeCheckBox.isChecked()) {
                    PrivacyConsent.showConsentDialog(PrivacyPolicyConsentActivity.this, GdprConsentManager.AlertStyle.AGREE_STYLE, getString(R.string.x9), new GdprConsentManager.GdprConsentCallback() {
                        @Override
                        public void onAccept() {
                            agreeCheckBox.setChecked(true);
                        }

                        @Override
                        public void onDecline() {
                            moveTaskToBack(true);
                            agreeCheckBox.setChecked(false);
                        }
                    });
                } else {
                    // The box is checked before consent is stored, so it reflects the grant at
                    // once.
                    agreeCheckBox.setChecked(true);
                    PrivacyConsent.setConsentGranted(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        if (item.getItemId() == android.R.id.home) {
            finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The box can show checked even without an explicit choice, because the stored flag
        // defaults to true.
        agreeCheckBox.setChecked(PrivacyConsent.isConsentSatisfied());
    }
}
