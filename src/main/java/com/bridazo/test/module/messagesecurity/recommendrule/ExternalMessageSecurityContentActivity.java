/*
 * Shows a single alert dialog over this activity, offering to keep an app's messages private.
 * onCreate reads the app name and placement name from the launching intent and builds the nested
 * dialog. It wires two callbacks: confirm records a click, logs an event and opens MainActivity
 * with extras pointing it at the private-message feature; cancel just closes. The dialog chooses
 * its texts from the placement name in its own onCreate and forwards its two buttons to the
 * listener field. A dismiss listener finishes the activity, so the activity lasts only as long as
 * its dialog.
 */
package com.bridazo.test.module.messagesecurity.recommendrule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.ExternalControl;
import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.R;

import net.vallara.common.analytics.AnalyticsTracker;

public class ExternalMessageSecurityContentActivity extends BaseActivity {
    @Override
    protected final int getThemeId() {
        return R.style.jg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be absent; placementName is later compared with equals() inside the
        // dialog, where a missing EXTRA_PLACEMENT_NAME falls to the generic text.
        final String appName = getIntent().getStringExtra("EXTRA_APP_NAME");
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalMessageSecurityDialog dialog = new ExternalMessageSecurityDialog(this, appName, placementName);
        // Covers dismissals that bypass the buttons, such as the back key, so the activity never
        // stays open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                ExternalMessageSecurityContentActivity.this.finish();
                ExternalMessageSecurityContentActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // Assigned before showDialog so the listener is in place by the time the dialog binds its
        // clicks; the click handlers read the field when clicked, not when bound.
        dialog.listener = new ExternalMessageSecurityDialog.DialogActionListener() {
            @Override
            public final void onConfirm() {
                dismissDialog();
                ExternalControl.recordClick(2);
                // If EXTRA_PLACEMENT_NAME was missing, string concatenation turns the labels into
                // "null_ExternalPrivateMessage" and "null_ExternalPrivateMessage_Alert".
                AnalyticsTracker.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_ExternalPrivateMessage", "Placement_Content_Controller", placementName + "_ExternalPrivateMessage_Alert");
                Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes what sits
                // above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The origin extra reuses the same placement-based suffix as the analytics event
                // above, so both report the same source.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_PRIVATE_MESSAGE");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_ExternalPrivateMessage");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                startActivity(intent);
                ExternalMessageSecurityContentActivity.this.finish();
            }

            @Override
            public final void onCancel() {
                // Same exit as the dismiss listener, including the transition override, for the
                // case where the second button is pressed.
                dismissDialog();
                ExternalMessageSecurityContentActivity.this.finish();
                ExternalMessageSecurityContentActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        };
        showDialog(dialog);
    }

    /**
     * The text it shows depends on alertType; the outer activity passes the placement name as that
     * value.
     */
    static final class ExternalMessageSecurityDialog extends AlertDialog {
        private DialogActionListener listener;
        private String appName;
        private String alertType;

        /**
         * Private, so only the enclosing activity creates it and sets its listener.
         */
        private ExternalMessageSecurityDialog(Context context, String appName, String alertType) {
            super(context);
            this.appName = appName;
            this.alertType = alertType;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.external_message_security);
            // With outside taps ignored, the dialog closes only through its buttons or the back
            // key.
            setCanceledOnTouchOutside(false);

            final TextView propositionText = (TextView) findViewById(R.id.t0);
            final TextView subtitleText = (TextView) findViewById(R.id.t1);
            Button btn = (Button) findViewById(R.id.nz);

            // The literal goes first so a null alertType falls through to the else branch instead
            // of throwing.
            if ("AppInstallation".equals(alertType)) {
                propositionText.setText(String.format(HSApplication.getContext().getString(R.string.nm), appName));
                subtitleText.setText(R.string.ni);
                btn.setText(R.string.message_security_keep_private);
            } else if ("AppUpgrade".equals(alertType)) {
                propositionText.setText(String.format(HSApplication.getContext().getString(R.string.nn), appName));
                subtitleText.setText(R.string.ni);
                btn.setText(R.string.message_security_keep_private);
            } else {
                propositionText.setText(String.format(HSApplication.getContext().getString(R.string.nj), appName));
                subtitleText.setText(R.string.nh);
                btn.setText(R.string.message_security_protect);
            }
            findViewById(R.id.nz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the buttons do nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            findViewById(R.id.ow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        interface DialogActionListener {
            void onConfirm();
            void onCancel();
        }
    }
}
