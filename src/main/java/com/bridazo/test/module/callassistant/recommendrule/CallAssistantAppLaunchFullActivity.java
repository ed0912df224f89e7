/*
 * Full-screen promotion of the call assistant, labelled AppLaunch_CallAssistant in analytics.
 * Creating it counts the show: the promoted count is incremented and the time is stored in the
 * "optimizer_call_assistant_content" store, and a view event is logged. The flashing action button
 * applies the default switches through SettingProvider, shows a toast and closes, while the close
 * button only closes. Both close with no transition animation.
 */
package com.bridazo.test.module.callassistant.recommendrule;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class CallAssistantAppLaunchFullActivity extends BaseActivity2 {
    private FlashButton actionButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt);
        // Removes the window background, so only the layout draws the screen.
        getWindow().setBackgroundDrawable(null);

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.p1));

        actionButton = findViewById(R.id.q0);
        actionButton.setRepeatCount(10);
        actionButton.startFlash();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingProvider.applyDefaultSwitches(HSApplication.getContext());
                Toast.makeText(HSApplication.getContext(), HSApplication.getContext().getString(R.string.jl), Toast.LENGTH_SHORT).show();
                finish();
                // Zero animation resources turn off the exit transition that would otherwise play
                // after finish.
                overridePendingTransition(0, 0);

                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_CallAssistant");
            }
        });

        final View closeButton = findViewById(R.id.ox);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        final PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_call_assistant_content");
        // The count is read, incremented and written back, so an absent or zero value becomes 1.
        prefs.putInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT",
                prefs.getInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 0) + 1);
        prefs.saveLong("CALL_ASSISTANT_LAST_PROMOTED_TIME",
                System.currentTimeMillis());

        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "AppLaunch_CallAssistant");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate assigned the button.
        if (null != actionButton) actionButton.isFlashing = false;
    }


}
