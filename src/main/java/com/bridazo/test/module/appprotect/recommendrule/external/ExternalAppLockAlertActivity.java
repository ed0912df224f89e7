/*
 * Hosts a single alert dialog that offers to lock one app, whose label, package name, description
 * and placement arrive as intent extras. The dialog shows that app's icon, a title formatted with
 * its label, and the description. Its protect button opens MainActivity with app-lock jump extras
 * and logs a click. Closing, dismissing or leaving the screen all finish the activity, so it never
 * stays open without its dialog.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import com.bridazo.test.main.MainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class ExternalAppLockAlertActivity extends AppLockBaseActivity {
    private String appLabel;
    private String packageName;
    private String appDesc;
    private String placementName;

    @Override
    protected final int getThemeId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the dialog is created because the dialog's onCreate reads
        // these fields when it is shown.
        this.appLabel = getIntent().getStringExtra("INTENT_EXTRA_APP_LABEL");
        this.packageName = getIntent().getStringExtra("INTENT_EXTRA_APP_PACKAGE_NAME");
        this.appDesc = getIntent().getStringExtra("INTENT_EXTRA_APP_DESC");
        this.placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");
        StatusBarUtils.enableTranslucentStatusBar(this);
        LockAlertDialog dialog = new LockAlertDialog(this);
        // Any dismissal finishes the host activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                ExternalAppLockAlertActivity.this.finish();
            }
        });
        // showAlertDialog is inherited from AppLockBaseActivity.
        showAlertDialog(dialog);
    }

    @Override
    protected void onStop() {
        // Finishing on stop means that once another screen covers this one or the user goes home,
        // the alert does not come back.
        super.onStop();
        finish();
    }

    /**
     * Non-static inner class, so it reads the outer activity's fields and resources directly.
     */
    private final class LockAlertDialog extends AlertDialog {
        LockAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taps outside the dialog are ignored, but the back key can still cancel it, since a
            // Dialog is cancelable by default; that path also reaches the dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.dz);
            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // dismiss also fires the dismiss listener, which finishes the activity as
                    // well.
                    dismiss();
                    ExternalAppLockAlertActivity.this.finish();
                }
            });
            ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.a0c);
            ((ImageView) findViewById(R.id.yb)).setImageDrawable(AppIconLoader.getAppIcon(ExternalAppLockAlertActivity.this.packageName));
            ((TextView) findViewById(R.id.t7)).setText(ExternalAppLockAlertActivity.this.getResources().getString(R.string.applock_external_title, ExternalAppLockAlertActivity.this.appLabel));
            ((TextView) findViewById(R.id.t8)).setText(ExternalAppLockAlertActivity.this.appDesc);
            Button protect = (Button) findViewById(R.id.nx);
            protect.setText(ExternalAppLockAlertActivity.this.getResources().getString(R.string.applock_external_action));
            protect.setOnClickListener(new View.OnClickListener() {
                // Sends the package name and label to MainActivity under its own extra keys, with
                // EXTRA_VALUE_APP_LOCK as the jump target. NO_ANIMATION suppresses the transition.
                @Override
                public final void onClick(View v) {
                    // NEW_TASK | SINGLE_TOP | CLEAR_TOP | NO_ANIMATION
                    ExternalAppLockAlertActivity.this.startActivity(new Intent(HSApplication.a(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK").putExtra("EXTRA_PACKAGE_NAME", ExternalAppLockAlertActivity.this.packageName).putExtra("EXTRA_APP_LABEL", ExternalAppLockAlertActivity.this.appLabel));
                    dismiss();
                    ExternalAppLockAlertActivity.this.finish();
                    // Runs after finish(), because finish() does not stop the rest of this method.
                    ActionStats.recordAction(2);
                    // Both labels are suffixed to the placement name; a missing placement extra
                    // produces "null_AppLockExternal".
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", ExternalAppLockAlertActivity.this.placementName + "_AppLockExternal", "Placement_Content_Controller", ExternalAppLockAlertActivity.this.placementName + "_AppLockExternal_Alert");
                    net.vallara.autopilot.AutopilotEvents.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }
}
