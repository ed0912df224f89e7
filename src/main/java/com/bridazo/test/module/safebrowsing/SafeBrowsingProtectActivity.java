/*
 * Asks for the saved safe-browsing password before opening the bookmarks screen. The stored type
 * from SafeBrowsingHelper.getPasswordType decides the input: 101 shows the lock pattern and 102
 * shows the PIN keyboard and indicator. A finished pattern or PIN is compared with the value under
 * PREF_KEY_PASSWORD_PATTERN or PREF_KEY_PASSWORD_PIN in the optimizer_safe_browsing store. A match
 * opens the bookmarks, finishes this screen and marks the password verified. A miss shows an error
 * hint with an animation and keeps the user here to retry.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;
import com.ralrilin.privacy.R;

public class SafeBrowsingProtectActivity extends BaseSafeBrowsingActivity {
    private PINKeyboardView pinKeyboard;
    PINIndicatorView pinIndicator;
    TextView messageText;
    TextView hintText;
    LockPatternView lockPatternView;
    /**
     * Read once in onCreate and not changed afterwards.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_browsing_protect);
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle("");
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.i0, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        mode = SafeBrowsingHelper.getPasswordType();
        this.messageText = (TextView) findViewById(R.id.aml);
        this.hintText = (TextView) findViewById(R.id.amk);
        this.lockPatternView = (LockPatternView) findViewById(R.id.amh);
        assert lockPatternView != null;
        this.lockPatternView.setPathHide(false);
        this.lockPatternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public final void onGestureFinished(int length, String pass) {
                //图案少于4个点视为错误
                if (length < 4) {
                    // A short pattern is rejected like a wrong one, without reading the store.
                    hintText.setText(getString(R.string.r0));
                    hintText.setVisibility(View.VISIBLE);
                    lockPatternView.showState(3);
                    Animation animation = AnimationUtils.loadAnimation(SafeBrowsingProtectActivity.this, R.anim.a5);
                    // The same animation object is set on both text views so they move together.
                    messageText.setAnimation(animation);
                    hintText.setAnimation(animation);
                } else {
                    // If no pattern is stored, the entry is compared against the fallback string
                    // PASSWORD_DEFAULT.
                    if (pass.equals(PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").getString("PREF_KEY_PASSWORD_PATTERN", "PASSWORD_DEFAULT"))) {
                        Intent intent = new Intent(SafeBrowsingProtectActivity.this, SafeBrowsingBookmarksActivity.class);
                        startActivity(intent);
                        finish();
                        // finish() only schedules closing, so this line still runs and sets the
                        // verified flag.
                        SafeBrowsingHelper.setPasswordVerified(true);
                    } else {
                        hintText.setText(getString(R.string.r0));
                        hintText.setVisibility(View.VISIBLE);
                        lockPatternView.showState(3);
                        Animation animation = AnimationUtils.loadAnimation(SafeBrowsingProtectActivity.this, R.anim.a5);
                        messageText.setAnimation(animation);
                        hintText.setAnimation(animation);
                    }
                }
            }
        });
        this.pinKeyboard = (PINKeyboardView) findViewById(R.id.amj);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyboardClick(int index) {
                // A non-negative index appends a digit and a negative one deletes the last digit.
                if (index >= 0) {
                    pinIndicator.appendDigit(index);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator = (PINIndicatorView) findViewById(R.id.ami);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(String pass) {
                // Checked against the PIN key. The pattern key is never consulted on this path.
                if (pass.equals(PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").getString("PREF_KEY_PASSWORD_PIN", "PASSWORD_DEFAULT"))) {
                    Intent intent = new Intent(SafeBrowsingProtectActivity.this, SafeBrowsingBookmarksActivity.class);
                    startActivity(intent);
                    finish();
                    SafeBrowsingHelper.setPasswordVerified(true);
                } else {
                    hintText.setText(getString(R.string.r1));
                    hintText.setVisibility(View.VISIBLE);
                    pinIndicator.showState(3);
                    // The digits are cleared so the retry starts with an empty indicator.
                    pinIndicator.clear();
                    Animation animation = AnimationUtils.loadAnimation(SafeBrowsingProtectActivity.this, R.anim.a5);
                    messageText.setAnimation(animation);
                    hintText.setAnimation(animation);
                }
            }
        });
        // Any other mode value leaves every input at its layout default.
        switch (mode) {
            case 101:
                lockPatternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                messageText.setText(getString(R.string.a4y));
                lockPatternView.setInputEnabled(true);
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                lockPatternView.setVisibility(View.INVISIBLE);
                messageText.setText(getString(R.string.a4y));
                pinKeyboard.setTouchable(true);
                break;
        }

        // The hint stays hidden unless the layout gave it text. The error handlers above make it
        // visible.
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText()) ? View.GONE : View.VISIBLE);
    }
}
