/*
 * Handles the unknown-number switch. Each change is logged. When the switch is turned on while
 * CallAssistantUtils.isEnabled() holds, a notice dialog appears that names the app of
 * FeatureFlags.getTargetPackageName(). The new value is saved on every path, after any dialog is
 * shown.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.FeatureFlags;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SettingItem;

final class UnknownNumberSwitchListener implements SettingItem.ItemListener {
    final BlacklistFragment fragment;
    UnknownNumberSwitchListener(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClicked() {

    }

    @Override
    public final void onItemSelected(SettingItem item) {

    }

    @Override
    public final void onCheckedChanged(final boolean newValue) {
        EventTracker.logEventWithParams("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "Contact", "TurnType", String.valueOf(newValue)});
        // Turning the switch off, or turning it on while the call assistant is disabled, shows no
        // dialog.
        if (newValue == true && CallAssistantUtils.isEnabled()) {
            String displayName = "";
            PackageManager pm = fragment.activity.getPackageManager();
            ApplicationInfo info = null;
            // If that package is not installed, the exception is swallowed, info stays null and
            // the notice shows an empty name.
            try {
                info = pm.getApplicationInfo(FeatureFlags.getTargetPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ex) {
            }
            if (info != null)
                displayName = (String) pm.getApplicationLabel(info);

            AlertDialog dialog;
            View layout = View.inflate(AppContext.get(), R.layout.eq, null);
            ((TextView) layout.findViewById(R.id.nw)).setText(fragment.activity.getString(R.string.call_assistant_unknown_notice_title));
            ((TextView) layout.findViewById(R.id.no)).setText(fragment.activity.getString(R.string.t5, displayName));
            dialog = new AlertDialog.Builder(fragment.activity).setView(layout).create();

            // The OK button only refreshes the activity content; it flashes 5 times to draw
            // attention.
            FlashButton okButton = (FlashButton) layout.findViewById(R.id.nn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    fragment.activity.refreshContent();
                }
            });
            okButton.setRepeatCount(5);
            okButton.startFlashing();
            // Shown through the activity's showDialog rather than directly on the AlertDialog.
            fragment.activity.showDialog((Dialog) dialog);
        }
        // Written without waiting for the user to respond to the notice.
        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", newValue);
    }
}
