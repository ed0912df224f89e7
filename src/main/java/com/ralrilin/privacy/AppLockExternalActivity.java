/*
 * Host activity that shows a single dialog offering to lock the app named in its launch intent.
 * onCreate reads the app label, package name, description and placement from the extras, then
 * shows the dialog; dismissing the dialog finishes the activity. The dialog's action button opens
 * the main screen at the app-lock function with that package and label, raises a stored click
 * total, and logs the click under the placement name. The close view, and the activity stopping,
 * both finish it without any of that.
 */
package com.ralrilin.privacy;

import com.bridazo.test.main.MainActivity;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


public class AppLockExternalActivity extends BaseActivity {
    private String appLabel;
    private String packageName;
    private String description;
    private String placementName;

    @Override
    protected final int getThemeId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra stays null; for example, a null placement makes the logged names start
        // with "null_AppLockExternal".
        appLabel = getIntent().getStringExtra("INTENT_EXTRA_APP_LABEL");
        packageName = getIntent().getStringExtra("INTENT_EXTRA_APP_PACKAGE_NAME");
        description = getIntent().getStringExtra("INTENT_EXTRA_APP_DESC");
        placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");
        StatusBarUtils.setTranslucent(this);

        AlertDialog dialog = new AppLockExternalDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        showDialog(dialog);
    }

    /**
     * Finishes whenever the activity stops, so leaving the screen closes the prompt instead of
     * keeping it in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * As an inner class, the dialog reads the activity's extras fields and calls its finish and
     * startActivity.
     */
    final class AppLockExternalDialog extends AlertDialog {
        AppLockExternalDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A touch outside the dialog does not close it.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.d2);
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    finish();
                }
            });
            ((ImageView) findViewById(R.id.w9)).setImageResource(R.drawable.ua);
            ((ImageView) findViewById(R.id.re)).setImageDrawable(AppIconLoader.getAppIcon(packageName));
            ((TextView) findViewById(R.id.mo)).setText(getResources().getString(R.string.applock_external_title, appLabel));
            ((TextView) findViewById(R.id.mp)).setText(description);

            Button button = (Button) findViewById(R.id.jq);
            button.setText(getResources().getString(R.string.applock_external_action));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward with
                    // these extras, and NO_ANIMATION suppresses the transition.
                    startActivity(new Intent(AppLockExternalActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                                    .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra(
                                    "EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                                    "EXTRA_VALUE_APP_LOCK")
                            .putExtra("EXTRA_PACKAGE_NAME", packageName)
                            .putExtra("EXTRA_APP_LABEL", appLabel));
                    dismiss();
                    finish();
                    // As ExternalControl.recordClick(2) (not built yet): counts the alert click.
                    PreferenceStore store = PreferenceStore.get(AppContext.get(), "optimizer_external_alert_multi_process");
                    // Reads the total with a default of 1 and stores it plus one, so an absent
                    // value is written as 2 and 5 becomes 6.
                    store.putInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", store.getInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", 1) + 1);
                    // Both placement values derive from placementName; for example, X gives
                    // "X_AppLockExternal" and "X_AppLockExternal_Alert".
                    EventTracker.logEventWithParams("External_Content_Clicked", true,
                            new String[]{"Placement_Content", placementName + "_AppLockExternal",
                                    "Placement_Content_Controller",
                                    placementName + "_AppLockExternal_Alert"});
                    EventLogger.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }
}
