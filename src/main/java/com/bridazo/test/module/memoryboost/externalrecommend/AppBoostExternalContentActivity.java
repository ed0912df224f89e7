/*
 * Shows a boost alert on top of a themed host activity, listing the apps passed in through the
 * launching intent, and acts on the user's choice. onCreate reads the parcelable app list and the
 * placement name from the intent, builds the nested dialog, hands it to showDialog, and then
 * attaches a listener. The dialog only draws icons and a count title and forwards its two buttons
 * to that listener. On boost, the listener records stats and analytics, opens MainActivity on its
 * memory function and finishes. On close, or on any dismissal, the activity finishes with the a7
 * transition. onDestroy calls dismissDialog once more.
 */
package com.bridazo.test.module.memoryboost.externalrecommend;

import android.app.AlertDialog;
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

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class AppBoostExternalContentActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the list carried under EXTRA_KEY_APP_INFO_LIST; the same list object
     * is handed to the dialog, which reads its size and package names.
     */
    private List<HSAppMemory> appMemoryList = new ArrayList<>();

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appMemoryList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        // Final so the anonymous listener can read it; it prefixes each analytics label and the
        // origin name below, so a placement "X" yields "X_BoostExternalUserPresentAppBoost".
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final AppBoostDialog appBoostDialog = new AppBoostDialog(this, appMemoryList);
        showDialog(appBoostDialog);
        // Assigned after showDialog; the dialog's click handlers check for a null listener, so a
        // press before this assignment does nothing rather than failing.
        appBoostDialog.listener = new AppBoostDialog.AppBoostDialogListener() {
            @Override
            public void onBoostClicked() {
                dismissDialog();
                ActionStats.record(2);
                AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_BoostExternalUserPresentAppBoost", "Placement_Content_Controller", placementName + "_BoostExternalUserPresentAppBoost_Alert");
                Intent boostResultIntent = new Intent(AppBoostExternalContentActivity.this, MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and clears
                // activities above it instead of stacking a new copy; NEW_TASK places it in its
                // own task and NO_ANIMATION skips the launch transition.
                boostResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells MainActivity which function to open, while the two origin extras record
                // that the launch came from this external alert and which placement produced it.
                boostResultIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                boostResultIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                boostResultIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentAppBoost");
                startActivity(boostResultIntent);
                // Ends the host activity so it does not remain behind MainActivity once the alert
                // has been acted on.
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
        // Any dismissal, including the back key, ends the activity with the a7 animation on both
        // sides, so the host never stays open without its dialog.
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
        // Asks the base class to close the dialog as the activity goes away, so a dialog still
        // showing at destroy time is torn down with its activity.
        dismissDialog();
    }

    /**
     * Holds no decision logic; it renders five icon slots and a count title, and passes clicks on
     * the clean and close views to listener.
     */
    final static class AppBoostDialog extends AlertDialog {
        private List<HSAppMemory> apps = new ArrayList<>();
        private Context context;
        /**
         * Slots 0 to 3 take the first four apps' icons; slot 4 is only made visible when more than
         * four apps were passed.
         */
        private AppCompatImageView[] iconViews = new AppCompatImageView[5];
        private AppBoostDialogListener listener;

        protected AppBoostDialog(Context context, List<HSAppMemory> apps) {
            super(context);
            this.context = context;
            this.apps = apps;
        }

        interface AppBoostDialogListener {
            void onBoostClicked();

            void onCloseClicked();
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.e0);
            // Outside taps do not cancel the dialog; dismissal comes from the buttons, the back
            // key or the activity.
            setCanceledOnTouchOutside(false);
            AppCompatImageView dialogIcon = (AppCompatImageView) findViewById(R.id.tr);
            dialogIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.p6));
            iconViews[0] = (AppCompatImageView) findViewById(R.id.a62);
            iconViews[1] = (AppCompatImageView) findViewById(R.id.a66);
            iconViews[2] = (AppCompatImageView) findViewById(R.id.a67);
            iconViews[3] = (AppCompatImageView) findViewById(R.id.a63);
            iconViews[4] = (AppCompatImageView) findViewById(R.id.a65);
            // Holds the full app count whatever its size; it drives both the icon loop and the
            // number in the title.
            int appsNumberMoreThanFour = apps.size();
            // Up to four app icons; the fifth view only shows when there are more apps
            for (int i = 0; (i < 4) && (i < appsNumberMoreThanFour); ++i) {
                iconViews[i].setVisibility(View.VISIBLE);
                // Icons are loaded by package name, so each slot shows the icon of the matching
                // entry in apps.
                ImageLoader.with(context).load(apps.get(i).getPackageName()).into(iconViews[i]);
            }
            // With 6 apps, slots 0 to 3 get the first four icons and slot 4 turns visible; with 3
            // apps, only slots 0 to 2 are touched, and slots 3 and 4 keep the visibility the
            // layout gives them.
            if (appsNumberMoreThanFour > 4) {
                iconViews[4].setVisibility(View.VISIBLE);
            }
            // The count is formatted into the title and then searched for as text, so only the
            // number is coloured; for 12 apps the span covers the two characters "12". If the
            // number is not found, the title stays plain.
            String title = String.format(context.getResources().getString(R.string.no), appsNumberMoreThanFour);
            String appsNumber = String.valueOf(appsNumberMoreThanFour);
            int startIndex = title.indexOf(appsNumber);
            SpannableString span = new SpannableString(title);
            if (startIndex >= 0) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.jr)), startIndex, startIndex + appsNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            TextView appBoostTitle = (TextView) findViewById(R.id.tq);
            appBoostTitle.setText(span);
            FlashButton cleanButton = (FlashButton) findViewById(R.id.ip);
            cleanButton.setText(context.getResources().getString(R.string.v2));
            // Both click handlers forward to listener only when one has been set.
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
