/*
 * Shows a boost alert that states a RAM usage percentage passed in through the launching intent,
 * and routes the user's choice. It follows the same flow as the memory-used variant, but its host
 * extends BaseActivity2 and its title is plain text. onCreate reads the percentage and the
 * placement name, builds the nested dialog, hands it to showDialog, and then attaches the
 * listener. Boost logs stats and analytics, opens MainActivity on its memory function and
 * finishes. Close or any dismissal finishes with the a7 transition.
 */
package com.bridazo.test.module.memoryboost.externalrecommend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;
import com.ralrilin.privacy.R;

public class RamBoostExternalContentActivity extends BaseActivity2 {
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when absent; unlike the other keys, this one has no EXTRA_ prefix, so a
        // sender must use this exact string.
        int ramPercent = getIntent().getIntExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 0);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final RamBoostDialog ramBoostDialog = new RamBoostDialog(this, ramPercent);
        showDialog(ramBoostDialog);
        // Set after showDialog; the dialog ignores clicks while no listener is attached.
        ramBoostDialog.listener = new RamBoostDialog.RamBoostDialogListener() {
            @Override
            public void onBoostClicked() {
                dismissDialog();
                ActionStats.record(2);
                AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_BoostExternalUserPresentRamBoost", "Placement_Content_Controller", placementName + "_BoostExternalUserPresentRamBoost_Alert");
                // Built from this activity rather than the application context; NEW_TASK with
                // SINGLE_TOP and CLEAR_TOP reuses an existing MainActivity.
                Intent boostResultIntent = new Intent(RamBoostExternalContentActivity.this, MainActivity.class);
                boostResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                boostResultIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                boostResultIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                boostResultIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentRamBoost");
                startActivity(boostResultIntent);
                // Finishes the host so only MainActivity stays visible.
                finish();
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1516003531231-87", "alert_click");
            }

            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        };
        // Any dismissal, the back key included, ends the activity with the a7 animation.
        ramBoostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the base class to close the dialog as the activity is destroyed.
        dismissDialog();
    }

    /**
     * Shares layout e1 and its view ids with the memory-used dialog; only the title, built from
     * ramPercent, and the subtitle text differ.
     */
    final static class RamBoostDialog extends android.support.v7.app.AlertDialog {
        private int ramPercent;
        private Context context;
        private RamBoostDialogListener listener;

        protected RamBoostDialog(Context context, int ramPercent) {
            super(context);
            this.context = context;
            this.ramPercent = ramPercent;
        }

        interface RamBoostDialogListener {
            void onBoostClicked();

            void onCloseClicked();
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.e1);
            setCanceledOnTouchOutside(false);
            RobotoMediumTextView title = (RobotoMediumTextView) findViewById(R.id.t7);
            // The percentage is substituted directly into string o4, so a value of 75 appears as
            // the number 75 with no highlighting span.
            String titleStr = String.format(context.getString(R.string.o4), ramPercent);
            title.setText(titleStr);
            TextView subTitle = (TextView) findViewById(R.id.t8);
            subTitle.setText(context.getString(R.string.ram_boost_subtitle));
            // View ba in the shared layout is hidden, matching the memory-used dialog.
            findViewById(R.id.ba).setVisibility(View.GONE);
            AppCompatImageView dialogIcon = (AppCompatImageView) findViewById(R.id.icon);
            dialogIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.p7));
            RobotoMediumButton cleanButton = (RobotoMediumButton) findViewById(R.id.nx);
            cleanButton.setText(context.getString(R.string.v2));
            // Both handlers forward to listener only when it is non-null.
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBoostClicked();
                    }
                }
            });

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });

        }


    }

}
