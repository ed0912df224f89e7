/*
 * Shows a memory-boost prompt as a dialog hosted by this activity, using the placement name and
 * used-memory amount from the launching intent. The nested dialog fills a shared layout,
 * highlights the formatted size in its title and passes its two button clicks to a
 * MemoryAlertActions listener that the activity supplies. Open logs the click, starts MainActivity
 * on the memory screen and finishes. Close, and any dismissal of the dialog, finishes the activity
 * with the same animation pair.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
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

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class MemoryBoostAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are optional. A missing placement name leaves null, which Java string
        // concatenation turns into the text "null" in the event and extra values below. A missing
        // memory value falls back to 0.
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        int memoryUsed = getIntent().getIntExtra("EXTRA_EXTERNAL_CONTENT_MEMORY_USED", 0);
        MemoryBoostAlertDialog baseAlertDialog = new MemoryBoostAlertDialog(this, memoryUsed);
        // The listener is assigned after the dialog is shown. This works because the dialog reads
        // it only when a button is clicked, and its click handlers skip the call while it is still
        // null.
        showDialog(baseAlertDialog);
        baseAlertDialog.listener = new MemoryBoostAlertDialog.MemoryAlertActions() {
            @Override
            public void onOpenClicked() {
                dismissDialog();
                ExternalControl.recordClick(2);
                EventTracker.logEventWithParams("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_ExternalCpu",
                        "Placement_Content_Controller",
                        placementName + "_" + "BoostExternalUserPresentMemoryBoost" + "_Alert");

                // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses a MainActivity already in the
                // task, clears anything above it and delivers this intent instead of creating a
                // second copy. NO_ANIMATION suppresses the transition.
                Intent intent = new Intent(MemoryBoostAlertActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // This is the same jump-to value the notification path sends, so both routes land
                // on the memory screen.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "BoostExternalUserPresentMemoryBoost");
                MemoryBoostAlertActivity.this.startActivity(intent);
                MemoryBoostAlertActivity.this.finish();
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
            }

            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        };
        // Finishing on dismiss keeps the activity from staying open without its dialog, whatever
        // closed it.
        baseAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window once the activity
        // is destroyed.
        dismissDialog();
    }

    @Override
    public int getThemeResId() {
        return R.style.iu;
    }

    static final class MemoryBoostAlertDialog extends BaseDialog {

        private Context context;
        private MemoryAlertActions listener;
        private int memoryUsed;

        protected MemoryBoostAlertDialog(Context context, int memoryUsed) {
            super(context);
            this.context = context;
            this.memoryUsed = memoryUsed;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d4);
            // Outside taps are ignored, so the dialog's own views are the way to respond.
            setCanceledOnTouchOutside(false);

            RobotoMediumTextView memText = (RobotoMediumTextView) findViewById(R.id.mo);
            FileSize fileSize = new FileSize(memoryUsed);
            String title = String.format(context.getString(R.string.lc), fileSize.display);
            // The size text is coloured where it first appears in the formatted title. For
            // example, if it starts at index 10 and is 6 characters long, the span covers 10 to
            // 16. If the format string does not contain it, indexOf returns -1 and the title stays
            // uncoloured.
            int start = title.indexOf(fileSize.display);
            SpannableString ss = new SpannableString(title);
            ForegroundColorSpan colorRed = new ForegroundColorSpan(context.getResources().getColor(R.color.he));
            if (start >= 0) {
                ss.setSpan(colorRed, start, start + fileSize.display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            memText.setText(ss);

            ((TextView) findViewById(R.id.mp)).setText(context.getString(R.string.a_w));

            findViewById(R.id.b3).setVisibility(View.GONE);

            AppCompatImageView icon = (AppCompatImageView) findViewById(R.id.w9);
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.lb));

            RobotoMediumButton okButton = (RobotoMediumButton) findViewById(R.id.jq);
            okButton.setText(context.getString(R.string.rt));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenClicked();
                    }
                }
            });

            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
        }

        interface MemoryAlertActions {
            void onOpenClicked();

            void onCloseClicked();
        }
    }
}
