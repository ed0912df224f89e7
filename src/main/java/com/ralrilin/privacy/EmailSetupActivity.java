/*
 * Asks for an email address, or lets the user skip it, then moves on to the app lock home through
 * LockedAppsManager.finishAndLaunch. A valid address is stored with AppLockManager.setEmail;
 * skipping records email state -1 instead. The up arrow and the back key both return to
 * AppLockActivity. Typed text survives recreation through the saved instance state.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public class EmailSetupActivity extends PasswordGuardActivity {
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.td);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Returns to the password setup screen as a fresh launch, without this activity's
                // intent extras.
                startActivity(new Intent(EmailSetupActivity.this, AppLockActivity.class));
                finish();
            }
        });

        emailInput = (EditText) findViewById(R.id.ux);
        findViewById(R.id.uz).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Trimmed before both validation and storage.
                String email = emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && Pattern.compile("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$").matcher(email).matches()) {
                    boolean flag = (EmailSetupActivity.this.getCurrentFocus() != null);
                    // Hides the soft keyboard only when a focused view with a window token exists,
                    // so neither call returns null here.
                    if (flag && (EmailSetupActivity.this.getCurrentFocus().getWindowToken() != null)) {
                        ((InputMethodManager) EmailSetupActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EmailSetupActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    AppLockManager.setEmail(email);
                    LockedAppsManager.getInstance().finishAndLaunch(EmailSetupActivity.this);
                    Analytics2.logEventWithParams("AppLock_PageSetEmail_BtnStart_Clicked", new String[]{"ClickedResult", "Right Email"});

                } else {
                    // Invalid or empty input keeps the user on this screen with a toast.
                    ToastUtils.showToast(getString(R.string.np));
                    Analytics2.logEventWithParams("AppLock_PageSetEmail_BtnStart_Clicked", new String[]{"ClickedResult", "Wrong Email"});
                }
            }
        });

        findViewById(R.id.uy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Skipping sets email state -1, the same value onSetupComplete sets when no
                // account email exists.
                AppLockManager.setEmailState(-1);
                LockedAppsManager.getInstance().finishAndLaunch(EmailSetupActivity.this);
                boolean flag = (EmailSetupActivity.this.getCurrentFocus() != null);
                if (flag && (EmailSetupActivity.this.getCurrentFocus().getWindowToken() != null)) {
                    ((InputMethodManager) EmailSetupActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EmailSetupActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        Analytics2.logEvent("AppLock_PageSetEmail_Viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AppLockActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the typed address only if one was saved; onSaveInstanceState stores nothing for
        // an empty field.
        if (!TextUtils.isEmpty(bundle.getString("email"))) {
            emailInput.setText(bundle.getString("email"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        String email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            bundle.putString("email", email);
        }
    }
}
