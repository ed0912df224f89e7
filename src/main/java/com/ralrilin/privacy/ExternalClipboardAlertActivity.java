/*
 * Shows a dialog on a themed host activity whose life follows the dialog. onCreate reads the
 * placement name from the launching intent, builds the inner dialog with it and shows it.
 * Dismissing the dialog finishes the activity, and so does the activity stopping. The dialog's
 * close control only dismisses. Its action button also records a click and analytics tagged with
 * the placement name. It then opens MainActivity at either the clipboard manager or the security
 * function, chosen by a remote config switch.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class ExternalClipboardAlertActivity extends BaseActivity {

    /**
     * Dialog whose placementName, given by the activity, suffixes each analytics label and the
     * origin extra it sends.
     */
    final class ExternalClipboardAlertDialog extends AlertDialogCompat {

        private String placementName;

        public ExternalClipboardAlertDialog(final Context context, final String placementName) {
            super(context);
            this.placementName = placementName;
        }

        protected final void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            // Outside touches are ignored, so the two controls below are the ways the user closes
            // it.
            this.setCanceledOnTouchOutside(false);
            this.setContentView(R.layout.eh);

            ((TextView) this.findViewById(R.id.mo)).setTextColor(Color.parseColor("#424242"));
            ((TextView) this.findViewById(R.id.mo)).setText(ExternalClipboardAlertActivity.this.getString(R.string.l8));

            // The close control only dismisses; the activity's dismiss listener then finishes the
            // activity.
            this.findViewById(R.id.k9).setOnClickListener(view -> dismiss());

            ((Button) this.findViewById(R.id.hk)).setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    // Dismissing runs the activity's dismiss listener, which calls finish; finish
                    // only marks the activity as finishing, so startActivity below still runs from
                    // it.
                    ExternalClipboardAlertActivity.ExternalClipboardAlertDialog.this.dismiss();
                    ExternalControl.recordClick(2);
                    Analytics2.logEventWithParams("External_Content_Clicked", true, new String[]{"Placement_Content",
                            placementName + "_SecurityExternalClipboard", "Placement_Content_Controller",
                            placementName + "_SecurityExternalClipboard_Alert"});

                    Intent intent = new Intent(ExternalClipboardAlertActivity.this, MainActivity.class);

                    // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing MainActivity
                    // instead of stacking a new copy, and NO_ANIMATION suppresses the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // The remote flag defaults to false when unset: true opens the clipboard
                    // manager, false the security function.
                    if (RemoteConfig2.getBoolean("topic-1519626954825-5", "main_switch", false)) {
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                    } else {
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    }

                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // Placement "Home", for example, gives the origin name
                    // "Home_SecurityExternalClipboard".
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalClipboard");

                    ExternalClipboardAlertActivity.this.startActivity(intent);

                    EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // A missing extra gives null, and string concatenation then writes the text "null" into
        // every label.
        String externalAlertDialogPlacementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        ExternalClipboardAlertDialog dialog = new ExternalClipboardAlertDialog(this, externalAlertDialogPlacementName);
        showDialog(dialog);

        // Finishing on dismiss means the activity exists only as long as its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(final DialogInterface dialogInterface) {
                ExternalClipboardAlertActivity.this.finish();
                ExternalClipboardAlertActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Leaving the foreground finishes the activity, so the alert is gone when the user returns.
     */
    protected void onStop() {
        super.onStop();
        this.finish();
        this.overridePendingTransition(R.anim.a5, R.anim.a5);
    }
}
