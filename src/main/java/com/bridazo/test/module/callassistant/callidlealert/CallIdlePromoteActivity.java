/*
 * Shows a call-assistant promotion whose content comes from the launching Intent. The alert type
 * extra (0, 1 or 2) picks the icon and what the flashing action button does, and the occasion
 * extra becomes a scene label for analytics. onCreate finds the views, starts the button flashing
 * and calls bindPromoteData. onNewIntent swaps in the new Intent and binds again, so a relaunch
 * while the screen is up refreshes it in place. Each bind records the show time, the phone number
 * and a per-occasion count in the "optimizer_call_idle" store. Back is ignored, and the screen
 * finishes itself once stopped.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.callassistant.CallAssistantActivity;
import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class CallIdlePromoteActivity extends BaseActivity {

    /**
     * Maps the occasion extra to the SceneType label sent with every analytics event here. Both
     * answer occasions give "CallIn", and any unlisted string gives "Unknown". The occasion must
     * not be null: switching on a null String throws NullPointerException.
     */
    private static String toSceneType(String occasion) {
        String sceneType;
        switch (occasion) {
            case "PROMOTE_OCCASION_ANSWER_CONTACT_CALL":
            case "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL":
                sceneType = "CallIn";
                break;
            case "PROMOTE_OCCASION_REJECTED_CALL":
                sceneType = "CallBlock";
                break;
            case "PROMOTE_OCCASION_OUTGOING_CALL":
                sceneType = "CallOut";
                break;
            default:
                sceneType = "Unknown";
                break;
        }
        return sceneType;
    }

    private FlashButton actionButton;

    private ImageView iconView;

    private ImageView overlayView;

    private TextView subtitleView;

    private TextView titleView;

    @Override
    protected final int getThemeResId() {
        return R.style.e1;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the alert is dismissed through its close button.
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Drawable overlayDrawable;
        final Drawable overlayDrawableTinted;
        setContentView(R.layout.ep);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }

        iconView = findViewById(R.id.alm);
        titleView = findViewById(R.id.a03);
        subtitleView = findViewById(R.id.art);
        actionButton = findViewById(R.id.afb);
        // Flashing starts as soon as the screen is created. onDestroy clears the button's
        // isFlashing flag again.
        actionButton.setRepeatCount(10);
        actionButton.startFlash();

        overlayView = findViewById(R.id.ox);
        // VectorDrawableCompat.create can return null, so the overlay is tinted and set only when
        // the drawable was built. SRC_ATOP paints the colour over the drawable's opaque pixels and
        // keeps its shape.
        overlayDrawable = VectorDrawableCompat.create(getResources(), R.drawable.oz, null);
        if (null != overlayDrawable) {
            overlayDrawableTinted = overlayDrawable;
            overlayDrawableTinted.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
            overlayView.setImageDrawable(overlayDrawableTinted);
        }

        final View closeButton = findViewById(R.id.oy);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                finish();
            }
        });

        bindPromoteData();

    }

    @Override
    protected void onDestroy() {
        // Resets the isFlashing flag that goes with the startFlash call in onCreate.
        actionButton.isFlashing = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // bindPromoteData reads getIntent(), so the new Intent must be stored first. Without this
        // step the rebind would show the extras of the first launch again.
        setIntent(intent);
        bindPromoteData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen closes as soon as it is no longer visible, for example when the user switches
        // apps, so it never waits in the back stack.
        finish();
    }

    /**
     * Fills the screen from the current Intent and gives the action button its behaviour for the
     * alert type. Every handler logs a click event, applies the default switches and finishes.
     * Type 0 shows a toast, type 1 dials the number or shows a toast, and type 2 opens
     * CallAssistantActivity. Any other type leaves the icon and the listener as they were, yet the
     * show is still stored and counted.
     */
    private void bindPromoteData() {
        overlayView.setVisibility(View.VISIBLE);
        final Intent startIntent = getIntent();
        // A missing type extra reads as 0, so it behaves as the "Syn" alert.
        int promoteAlertType = startIntent.getIntExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
        final String occasion = startIntent.getStringExtra("EXTRA_PROMOTE_OCCASION");
        final CallIdleActivityHelper.CallIdleInfo callIdleInfo = startIntent.getParcelableExtra("EXTRA_CALL_IDLE_INFO");
        // The call-idle info extra is required. Without it this dereference throws before anything
        // is shown.
        final String number = callIdleInfo.phoneNumber;

        String contact = getResources().getString(R.string.ez);

        titleView.setText("" + contact);
        subtitleView.setText(R.string.f1);
        switch (promoteAlertType) {
            case 0: {
                VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.dj, null);
                iconView.setImageDrawable(iconDrawable);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AnalyticsLogger.logEvent("CallAss_Spread_Button_Clicked", "SceneType", toSceneType(occasion), "AlertType", "Syn");
                        SettingProvider.applyDefaultSwitches(CallIdlePromoteActivity.this);
                        Toast.makeText(getApplicationContext(), R.string.eu, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            }
            case 1: {
                VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.di, null);
                iconView.setImageDrawable(iconDrawable);
                final boolean callBack = startIntent.getBooleanExtra("EXTRA_CALL_BACK", false);
                // The label changes only when EXTRA_CALL_BACK is set: the phone number is
                // formatted into R.string.f0. Otherwise the button keeps its current text, which
                // after onNewIntent may be the text from an earlier bind.
                if (callBack) {
                    actionButton.setText(getString(R.string.f0, number));
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AnalyticsLogger.logEvent("CallAss_Spread_Button_Clicked", "SceneType", toSceneType(occasion), "AlertType", "Miss");
                        SettingProvider.applyDefaultSwitches(CallIdlePromoteActivity.this);
                        if (callBack) {
                            CallAssistantUtils.callNumber(number);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.eu, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
                break;
            }
            case 2: {
                VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.dj, null);
                iconView.setImageDrawable(iconDrawable);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AnalyticsLogger.logEvent("CallAss_Spread_Button_Clicked", "SceneType", toSceneType(occasion), "AlertType", "Block");
                        SettingProvider.applyDefaultSwitches(CallIdlePromoteActivity.this);
                        final Intent toCallAssistantIntent = new Intent(CallIdlePromoteActivity.this, CallAssistantActivity.class);
                        // CLEAR_TOP means that if CallAssistantActivity is already in the task,
                        // the activities above it are closed and that instance is brought forward
                        // instead of a new one being stacked.
                        toCallAssistantIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toCallAssistantIntent);
                        finish();
                    }
                });
                break;
            }
        }

        // These writes run on every bind, onNewIntent included. The occasion string itself is the
        // key of the count, and the stored value is one more than PromoteCounter's count: 2
        // becomes 3.
        final PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_call_idle");
        prefs.putLong("PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE", System.currentTimeMillis());
        prefs.saveString("PREF_KEY_LAST_PROMOTE_PHONE_NUMBER", number);
        prefs.saveLong(occasion, PromoteCounter.getPromoteCount(occasion) + 1);
        // The Viewed event uses the same AlertType label as the click handler above (Syn, Miss,
        // Block). Any other type logs no view event.
        switch (promoteAlertType) {
            case 0:
                AnalyticsLogger.logEvent("CallAss_Spread_Viewed", "SceneType", toSceneType(occasion), "AlertType", "Syn");
                break;
            case 1:
                AnalyticsLogger.logEvent("CallAss_Spread_Viewed", "SceneType", toSceneType(occasion), "AlertType", "Miss");
                break;
            case 2:
                AnalyticsLogger.logEvent("CallAss_Spread_Viewed", "SceneType", toSceneType(occasion), "AlertType", "Block");
                break;
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
