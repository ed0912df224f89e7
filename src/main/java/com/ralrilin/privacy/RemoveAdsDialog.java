/*
 * Shows a remove-ads purchase dialog with an annual and a monthly choice, and logs which option
 * the user checks. On submit it starts a purchase through RemoveAdsManager. Any dismissal that did
 * not start a purchase is logged as a cancel. The purchaseStarted flag links the submit handler to
 * the dismiss listener: submit sets it before calling dismiss, so the dismiss listener sees true
 * and skips the failure event.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
public final class RemoveAdsDialog extends BaseDialog {
    /**
     * Set to true only by the submit button. The dismiss listener reads it to tell a purchase exit
     * from a cancel.
     */
    private boolean purchaseStarted = false;

    public RemoveAdsDialog(Context context) {
        super(context);
    }

    /**
     * Empty override that does not call super, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fi);
        // With onBackPressed ignored, only the close icon and the submit button dismiss the
        // dialog.
        setCanceledOnTouchOutside(false);

        // Final because the submit and dismiss listeners read its checked state later.
        final  RadioButton annualRadio = findViewById(R.id.ci);
        RadioButton monthlyRadio = findViewById(R.id.a2z);

        TextView removeAdsTitle = findViewById(R.id.cj);
        removeAdsTitle.setText(getContext().getString(R.string.au));
        TextView annualTextView = findViewById(R.id.ch);
        annualTextView.setText(getContext().getString(R.string.at));
        TextView annualDescTextView = findViewById(R.id.cg);
        String annualDescStr = getContext().getString(R.string.as);
        // The description view is made visible only when the string is non-empty. Otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(annualDescStr)) {
            annualDescTextView.setVisibility(View.VISIBLE);
            annualDescTextView.setText(annualDescStr);
        }
        ImageView closeImageView = findViewById(R.id.k7);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView monthlyTextView = findViewById(R.id.a30);
        monthlyTextView.setText(getContext().getString(R.string.ss));
        TextView monthlyDescTextView = findViewById(R.id.a2y);
        monthlyDescTextView.setText(getContext().getString(R.string.sr));
        TextView monthlyFooterTextView = findViewById(R.id.a2x);
        String monthlyFooterStr = getContext().getString(R.string.sq);
        if (!TextUtils.isEmpty(monthlyFooterStr)) {
            monthlyFooterTextView.setVisibility(View.VISIBLE);
            monthlyFooterTextView.setText(monthlyFooterStr);
        }

        annualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the change to checked is logged. Unchecking logs nothing.
                if (isChecked) {
                    EventTracker.logEventWithParams("RemoveAds_PurchaseType_Clicked", new String[]{"PurchaseType", "Annual"});
                }
            }
        });

        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EventTracker.logEventWithParams("RemoveAds_PurchaseType_Clicked", new String[]{"PurchaseType", "Monthly"});
                }
            }
        });

        // Cleared before the listeners are attached, so the dialog starts in the not-purchased
        // state.
        purchaseStarted = false;

        Button submitButton = findViewById(R.id.hi);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockManager.setInstallerPackage("com.android.vending");

                // Any state other than annual checked, including neither radio checked, buys the
                // monthly product.
                if (annualRadio.isChecked()) {
                    RemoveAdsManager.getInstance().purchaseProduct(RemoveAdsManager.annualProductId);
                } else {
                    RemoveAdsManager.getInstance().purchaseProduct(RemoveAdsManager.monthlyProductId);
                }

                // Set before dismiss so that the dismiss listener, which follows from that call,
                // already sees true.
                purchaseStarted = true;
                dismiss();
                EventTracker.logEvent("RemoveAds_Remove_Clicked");
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing through the icon logs Purchase_Failed with reason PurchaseAlert_Cancel.
                // The event is tagged Annual if that radio is checked and Monthly otherwise.
                if (!purchaseStarted) {
                    if (annualRadio.isChecked()) {
                        EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Annual", "Reason", "PurchaseAlert_Cancel"});
                    } else {
                        EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Monthly", "Reason", "PurchaseAlert_Cancel"});
                    }
                }
            }
        });
    }
}
