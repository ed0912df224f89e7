/*
 * Collects an optional email address during the app-lock guide. The confirm button trims the input
 * and checks it against a pattern. On a match it hides the soft keyboard, stores the address
 * through AppLockProvider.setEmail and asks AppLockGuideManager to open the next step; otherwise
 * it shows a toast. The skip button records email state -1 and advances the same way. Toolbar
 * navigation and the back key both reopen GuidePasswordSetActivity and finish this screen, and
 * typed text survives recreation under the "email" key.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;

import java.util.regex.Pattern;

public class GuideEmailActivity extends AppLockBaseActivity {

    /**
     * Bound in onCreate; the click handlers and both instance-state callbacks read it, so it must
     * be assigned before any of them run.
     */
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_guide_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ze);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                Intent intent = new Intent(GuideEmailActivity.this, GuidePasswordSetActivity.class);
                startActivity(intent);
                finish();
            }
        });
        emailInput = (EditText) GuideEmailActivity.this.findViewById(R.id.a43);

        findViewById(R.id.a45).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && Pattern.compile
                        ("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$").matcher(email).matches()) {
                    // The keyboard is hidden only when a focused view with a window token exists,
                    // since that token is what hideSoftInputFromWindow takes.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imManager = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                                .HIDE_NOT_ALWAYS);
                    }
                    // The address is stored before the guide manager is asked for the next step,
                    // so it is already saved when that call runs.
                    AppLockProvider.setEmail(email);
                    AppLockGuideManager.getInstance().openNextStep(GuideEmailActivity.this);
                    AnalyticsLogger.logEvent("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Right Email");
                } else {
                    Toast.makeText(com.ralrilin.privacy.AppContext.getContext(), R.string.qo, Toast.LENGTH_SHORT).show();
                    AnalyticsLogger.logEvent("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Wrong Email");
                }
            }
        });
        findViewById(R.id.a44).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Skipping records email state -1 instead of an address; GuidePasswordSetActivity
                // also writes -1 when no email is known and 1 when one is.
                AppLockProvider.setEmailState(-1);
                AppLockGuideManager.getInstance().openNextStep(GuideEmailActivity.this);
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imManager = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                }
            }
        });
        AnalyticsLogger.logEvent("AppLock_PageSetEmail_Viewed");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is only written when the text is non-empty, so a missing key yields null here
        // and the field keeps its current content.
        if (!TextUtils.isEmpty(savedInstanceState.getString("email"))) {
            emailInput.setText(savedInstanceState.getString("email"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            outState.putString("email", email);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and routes to the password screen instead of the
        // default back behaviour; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(GuideEmailActivity.this, GuidePasswordSetActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
