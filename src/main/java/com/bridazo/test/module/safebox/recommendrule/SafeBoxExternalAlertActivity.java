/*
 * Hosts a single dialog on a themed, transparent-status-bar activity that exists only as long as
 * the dialog does. Dismissal, the negative button and onStop each call exitActivity, so leaving by
 * any of these finishes the activity with a matching transition. The positive button starts
 * MainActivity with extras naming the origin and the function to open, then logs an external
 * click.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.R;

public class SafeBoxExternalAlertActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.makeStatusBarTransparent(this);
        ExternalAlertDialog externalAlertDialog = new ExternalAlertDialog(this);
        // Touching outside the dialog does not close it; only its buttons or a back press do.
        externalAlertDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, including back, finishes the host activity, so no bare screen is left
        // behind.
        externalAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                exitActivity();
            }
        });
        showDialog(externalAlertDialog);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the page leaves the foreground, for example when MainActivity is started from the
        // dialog or home is pressed, the activity ends as well.
        exitActivity();
    }

    private void exitActivity() {
        finish();
        // The same animation resource is used for both the enter and the exit transition.
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    private final class ExternalAlertDialog extends android.support.v7.app.AppCompatDialog {

        protected ExternalAlertDialog(final Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.e3);
            findViewById(R.id.ch).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dismiss();
                    exitActivity();
                }
            });
            findViewById(R.id.c2).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent launchAppIntent = new Intent(AppContextHolder.getContext(), MainActivity.class);
                    // CLEAR_TOP removes any activities sitting above an existing MainActivity in
                    // its task.
                    launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // These extras name where the launch came from and which function to jump to.
                    // The dialog does not close itself here; the onStop that follows finishes the
                    // activity.
                    launchAppIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalAlert");
                    launchAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
                    startActivity(launchAppIntent);
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", "AppBackToLauncher_SafeBox");
                }
            });
        }
    }
}
