/*
 * Shows a promotion whose layout is picked from the "picture_style" value read through
 * AutopilotConfig: the two autoslide values get AutoSlidePromoteView, and every other value gets
 * StaticPromoteView. The chosen view fills the container and must also implement
 * JumpStateProvider, because it is cast to View when added and queried on back press. Each
 * creation logs a shown event and advances a show counter in PreferenceStore, which
 * SmartLockerSwitchOnReceiver also advances.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;

public class NewPromoteMagicLockerActivity extends BaseActivity {

    private ViewGroup container;
    JumpStateProvider promoteView;

    @Override
    protected final void tintStatusBarFromToolbar() {
        super.tintStatusBarFromToolbar();
        if (AutopilotConfig.getString("topic-1509941088660", "picture_style", "personalize_static")
                .equals("chargingREAL_static")) {
            StatusBarUtils.setStatusBarColor(this, 0xFF10243F);
        } else if (AutopilotConfig.getString("topic-1509941088660", "picture_style", "personalize_static")
                .equals("chargingFunction_static")) {
            StatusBarUtils.setStatusBarColor(this, 0xFF0F7EFD);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.hc));
        }
    }

    @Override
    public void onBackPressed() {
        if (promoteView.getHasJumpedToGooglePlay()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_promote_magic_locker);
        container = (ViewGroup) findViewById(R.id.a3h);
        String currentSwitchType = AutopilotConfig.getString("topic-1509941088660",
                "picture_style", "personalize_static");
        // Unknown values fall to the default branch, so any unlisted style still shows the static
        // view.
        switch (currentSwitchType) {
            case "all_autoslide":
            case "all_noautoslide":
                promoteView = new AutoSlidePromoteView(this);
                break;
            case "charging_static":
            case "chargingREAL_static":
            case "chargingFunction_static":
            case "security_static":
            case "personalize_static":
            default:
                promoteView = new StaticPromoteView(this);
                break;
        }
        // Clearing first leaves the chosen view as the container's only child.
        container.removeAllViews();
        container.addView((View) promoteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The close control finishes at once with no transition, whatever the jump state that back
        // checks.
        findViewById(R.id.aej).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        AutopilotEvents.logEvent("topic-1509941088660", "promote_smartlock_showed");
        PreferenceStore magicLockerPref = PreferenceStore.get(this, "PREF_KEY_MAGIC_LOCK_HAS_CLICKED_DOWNLOAD");
        // Order logs the count before this show: the first show logs "0" and stores 1, and a
        // stored 2 logs "2" and stores 3.
        int currentShowCount = magicLockerPref.getInt("PREF_KEY_MAGIC_LOCK_SHOW_COUNT", 0);
        magicLockerPref.putInt("PREF_KEY_MAGIC_LOCK_SHOW_COUNT", currentShowCount + 1);
        AnalyticsLogger.logEvent("Promote_SmartLocker_Showed",
                "Picture_Style", currentSwitchType,
                "Button_Text", AutopilotConfig.getString("topic-1509941088660", "button_text", "OK"),
                "Order", String.valueOf(currentShowCount)
        );
    }

    /**
     * Implemented by the promotion views so the activity can ask whether the view's jump has
     * happened before letting back close the screen.
     */
    interface JumpStateProvider {
        boolean getHasJumpedToGooglePlay();
    }

}
