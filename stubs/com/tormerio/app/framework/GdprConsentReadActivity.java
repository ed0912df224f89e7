package com.tormerio.app.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.privacy.GdprConsentManager;

/**
 * Stand-in for the maker's consent page: shows the policy address it was given and lets the
 * user accept or decline; the answer goes to the callback the consent manager attaches.
 */
public class GdprConsentReadActivity extends Activity {
    public GdprConsentManager.GdprConsentCallback consentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView address = new TextView(this);
        address.setText(getIntent().getStringExtra("url"));
        layout.addView(address);
        layout.addView(button("Accept", true));
        layout.addView(button("Decline", false));
        setContentView(layout);
    }

    private Button button(String text, final boolean accept) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentCallback != null) {
                    if (accept) {
                        consentCallback.onAccept();
                    } else {
                        consentCallback.onDecline();
                    }
                }
                finish();
            }
        });
        return button;
    }
}
