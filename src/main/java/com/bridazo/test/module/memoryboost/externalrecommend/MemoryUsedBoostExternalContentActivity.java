/*
 * Shows a boost alert that reports a memory-used figure passed in through the launching intent,
 * and routes the user's choice. onCreate reads the placement name and the integer memory value,
 * builds the nested dialog, hands it to showDialog, and then attaches the listener. The dialog
 * formats the value with FileSizeFormatter, colours that size text inside the title, and forwards
 * its two buttons to the listener. Boost logs stats and analytics, opens MainActivity on its
 * memory function and finishes. Close or any dismissal finishes with the a7 transition.
 */
package com.bridazo.test.module.memoryboost.externalrecommend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;
import com.ralrilin.privacy.R;

public class MemoryUsedBoostExternalContentActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        // Defaults to 0 when the extra is absent; the raw value is passed unchanged to the dialog,
        // where FileSizeFormatter turns it into text.
        int memoryUsed = getIntent().getIntExtra("EXTRA_EXTERNAL_CONTENT_MEMORY_USED", 0);
        final MemoryUsedBoostDialog appBoostDialog = new MemoryUsedBoostDialog(this, memoryUsed);
        showDialog(appBoostDialog);
        // Set after showDialog; the dialog's click handlers skip a null listener, so the order
        // only matters once a button is pressed.
        appBoostDialog.listener = new MemoryUsedBoostDialog.MemoryUsedBoostDialogListener() {
            @Override
            public void onBoostClicked() {
                dismissDialog();
                ActionStats.record(2);
                // The first label ends in _ExternalCpu, while the controller label and the origin
                // name below use the MemoryBoost suffixes.
                AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_BoostExternalUserPresentMemoryBoost_Alert");
                // Built from the application context rather than this activity; NEW_TASK
                // lets the launch work from a non-activity context.
                Intent boostResultIntent = new Intent(com.ralrilin.privacy.AppContext.getContext(), MainActivity.class);
                boostResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                boostResultIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                boostResultIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                boostResultIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentMemoryBoost");
                startActivity(boostResultIntent);
                // Finishes the host so it does not remain behind MainActivity.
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
        // A dismissal by any route, including the back key, finishes the activity with the a7
        // animation.
        appBoostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        // Asks the base class to close the dialog when the activity is destroyed, so the dialog
        // does not outlive its host.
        dismissDialog();
    }

    /**
     * Support-library dialog built on layout e1, which it shares with the RAM dialog; it differs
     * from that one by deriving a highlighted size title from memoryUsed.
     */
    final static class MemoryUsedBoostDialog extends android.support.v7.app.AlertDialog {
        private int memoryUsed;
        private Context context;
        private MemoryUsedBoostDialogListener listener;

        protected MemoryUsedBoostDialog(Context context, int memoryUsed) {
            super(context);
            this.context = context;
            this.memoryUsed = memoryUsed;
        }

        interface MemoryUsedBoostDialogListener {
            void onBoostClicked();

            void onCloseClicked();
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.e1);
            // Outside taps do not cancel; the buttons, the back key or the activity close it.
            setCanceledOnTouchOutside(false);
            RobotoMediumTextView title = (RobotoMediumTextView) findViewById(R.id.t7);
            // sizeText is both placed into the title and searched for, so the highlight covers
            // exactly the formatted size, whatever form the formatter gives it.
            FileSizeFormatter fsf = new FileSizeFormatter(memoryUsed);
            String titleStr = String.format(context.getString(R.string.memory_used_title), fsf.sizeText);
            // If sizeText starts the title and is six characters long, startIndex is 0 and the
            // span covers characters 0 to 6; a result of -1 leaves the title uncoloured.
            int startIndex = titleStr.indexOf(fsf.sizeText);
            SpannableString span = new SpannableString(titleStr);
            if (startIndex >= 0) {
                // The highlight colour jr is read through the application context rather than the
                // dialog's own context; it is the same colour the app-list dialog uses.
                span.setSpan(new ForegroundColorSpan(com.ralrilin.privacy.AppContext.getContext().getResources().getColor(R.color.jr)), startIndex, startIndex + fsf.sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(span);
            TextView subTitle = (TextView) findViewById(R.id.t8);
            subTitle.setText(context.getString(R.string.adv));
            // View ba in the shared layout e1 is hidden here, as in the RAM dialog.
            findViewById(R.id.ba).setVisibility(View.GONE);
            AppCompatImageView dialogIcon = (AppCompatImageView) findViewById(R.id.icon);
            dialogIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.p7));
            RobotoMediumButton cleanButton = (RobotoMediumButton) findViewById(R.id.nx);
            cleanButton.setText(context.getString(R.string.v2));
            // Both handlers forward to listener only when one has been attached.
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
