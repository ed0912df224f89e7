/*
 * Shows a dialog listing the apps passed in the launching intent and turns the user's choice into
 * navigation. onCreate reads the app list and a placement name from the intent, builds the inner
 * dialog and shows it. It then installs the listener that the dialog's buttons call. Confirm logs
 * the click under names built from the placement and opens MainActivity with extras. Cancel, or
 * any other dismissal, finishes this activity with one animation resource for both directions.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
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
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class AppBoostAlertActivity extends BaseActivity {
    private List<HSAppMemory> appList = new ArrayList<>();


    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog later calls size() on this list, so the launching intent is expected to carry
        // it.
        appList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        final String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final AppBoostAlertDialog dialog = new AppBoostAlertDialog(this, appList);
        showDialog(dialog);
        // Assigning the listener after showDialog works because the dialog's button handlers read
        // the field at click time and skip a null listener.
        dialog.actionListener = new AppBoostAlertDialog.AlertActionListener() {
            @Override
            public final void onConfirm() {
                dismissDialog();
                ExternalControl.recordClick(2);
                EventTracker.logEventWithParams("External_Content_Clicked", true,
                        new String[]{"Placement_Content", placement + "_BoostExternalUserPresentAppBoost",
                        "Placement_Content_Controller", placement + "_BoostExternalUserPresentAppBoost_Alert"});

                final Intent intent = new Intent(AppBoostAlertActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses a running MainActivity and closes
                // the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These extras carry the same placement suffix as the click event logged above.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentAppBoost");
                startActivity(intent);
                finish();
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
            }

            @Override
            public final void onCancel() {
                dismissDialog();
                finish();
                // Passing the same animation resource for enter and exit replaces the default
                // transition when leaving.
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        };
        // Any dismissal ends the activity. That includes a back press, which still cancels the
        // dialog because only outside touches are blocked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the dialog on destroy as well, covering exits that do not pass through the
        // listener.
        dismissDialog();
    }


    /**
     * Alert showing up to four app icons, a count message and confirm and close controls. It only
     * reports clicks through actionListener and leaves navigation to the activity.
     */
    static final class AppBoostAlertDialog extends AlertDialog {
        AlertActionListener actionListener;
        private Context context;
        private List<HSAppMemory> apps = new ArrayList<>();
        /**
         * Five slots, matched in order to the five icon views looked up in onCreate.
         */
        private AppCompatImageView[] appIcons = new AppCompatImageView[5];

        protected AppBoostAlertDialog(Context context, List<HSAppMemory> appList) {
            super(context);
            this.context = context;
            apps = appList;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d3);
            setCanceledOnTouchOutside(false);

            final AppCompatImageView appLogo = findViewById(R.id.n7);
            appLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.la));

            appIcons[0] = findViewById(R.id.wi);
            appIcons[1] = findViewById(R.id.wm);
            appIcons[2] = findViewById(R.id.wn);
            appIcons[3] = findViewById(R.id.wj);
            appIcons[4] = findViewById(R.id.wl);

            // Up to four app icons are shown; the fifth slot marks that there are more.
            int runningAppNum = apps.size();
            // Caps the icons at four. With 6 apps, slots 0 to 3 get icons and the fifth slot is
            // shown as well; with 3 apps, only slots 0 to 2 are made visible.
            int appsNum = runningAppNum < 4 ? runningAppNum : 4;
            for (int i = 0; i < appsNum; i++) {
                appIcons[i].setVisibility(View.VISIBLE);
                ImageLoader.buildIconRequest(context).load(apps.get(i).getPackageName()).into(appIcons[i]);
            }
            if (runningAppNum > 4) {
                appIcons[4].setVisibility(View.VISIBLE);
            }

            final String originalText = context.getResources().getString(R.string.ku);
            String appMemoryStatusMessage = String.format(originalText, runningAppNum);

            final String runningAppsNumStr = String.valueOf(runningAppNum);
            // indexOf finds the first place the count's digits occur in the formatted text. If
            // that text were "12 apps running", the span would cover indices 0 to 2. When the
            // digits are absent, no colour is applied.
            int startSpanIndex = appMemoryStatusMessage.indexOf(runningAppsNumStr);

            SpannableString spannableString = new SpannableString(appMemoryStatusMessage);
            if (startSpanIndex >= 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.he));
                spannableString.setSpan(foregroundColorSpan, startSpanIndex, startSpanIndex + runningAppsNumStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            final TextView summary = findViewById(R.id.n6);
            summary.setText(spannableString);

            final FlashButton confirm = findViewById(R.id.gv);
            confirm.setText(context.getResources().getString(R.string.rt));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener may still be unset, so clicks are ignored until the activity
                    // assigns it.
                    if (actionListener != null) {
                        actionListener.onConfirm();
                    }
                }
            });
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onCancel();
                    }
                }
            });
        }

        interface AlertActionListener {
            void onConfirm();

            void onCancel();
        }
    }
}
