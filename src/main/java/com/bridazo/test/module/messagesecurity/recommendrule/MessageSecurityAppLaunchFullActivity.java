/*
 * Full-screen promotion for the message-security feature, shown at app launch. onCreate picks a
 * title from a config integer, starts a flashing button, and records the showing in preferences
 * and analytics. Tapping the flash button turns the feature on, shows a toast naming the feature,
 * opens the guide activity and finishes. The close button only finishes, and onDestroy clears the
 * flash button's running flag.
 */
package com.bridazo.test.module.messagesecurity.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import net.vallara.common.analytics.AnalyticsTracker;

public class MessageSecurityAppLaunchFullActivity extends BaseActivity {

    private FlashButton flashButton;

    @Override
    protected final void applyStatusBarTint() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.message_security_launch_status_bar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background, so only the inflated layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.k7);

        TextView title = (TextView) findViewById(R.id.q8);
        // FeatureName selects one of three titles; any other value leaves the title the layout
        // already has.
        switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
            case 1:
                title.setText(HSApplication.getContext().getString(R.string.a0m));
                break;
            case 2:
                title.setText(HSApplication.getContext().getString(R.string.a0k));
                break;
            case 3:
                title.setText(HSApplication.getContext().getString(R.string.a0l));
                break;
            default:
                break;
        }

        flashButton = (FlashButton) findViewById(R.id.pz);
        // The flash is limited to ten repeats before startFlash begins it.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The feature is switched on before the guide opens, so the guide starts with it
                // already enabled.
                MessageSecurityProvider.setEnabled(true);
                // Uses the same config key as the title; the toast fills the R.string.vd format
                // with a feature name, and any value other than 1 to 3 shows no toast.
                switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
                    case 1:
                        Toast.makeText(HSApplication.getContext(), String.format(HSApplication.getContext().getString(R.string.vd), HSApplication.getContext().getString(R.string.vs)), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(HSApplication.getContext(), String.format(HSApplication.getContext().getString(R.string.vd), HSApplication.getContext().getString(R.string.vq)), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(HSApplication.getContext(), String.format(HSApplication.getContext().getString(R.string.vd), HSApplication.getContext().getString(R.string.a0l)), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

                Intent intent = new Intent(HSApplication.getContext(), MessageSecurityGuideActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a guide screen already in the task instead of
                // opening a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_MessageSecurity");

                // Finished after the launch, so pressing back from the guide does not return to
                // this promotion.
                finish();
            }
        });
        findViewById(R.id.ow).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MessageSecurityAppLaunchFullActivity.this.finish();
            }
        });

        // Count how often the promotion was shown and remember when
        PreferenceStore prefs = PreferenceStore.create(HSApplication.getContext(), "optimizer_message_security_factory");
        // For example, a first showing reads the default 0 and stores 1, and the timestamp is
        // overwritten on every showing.
        int promoteCnt = prefs.getInt("PREF_KEY_MESSAGE_SECURITY_HAS_PROMOTED_COUNT", 0);
        prefs.putInt("PREF_KEY_MESSAGE_SECURITY_HAS_PROMOTED_COUNT", promoteCnt + 1);
        prefs.putLong("PREF_KEY_MESSAGE_SECURITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
        
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", "AppLaunch_MessageSecurity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate never reached the assignment; clearing running ends the
        // flash begun in onCreate.
        if (flashButton != null) {
            flashButton.running = false;
        }
    }
}
