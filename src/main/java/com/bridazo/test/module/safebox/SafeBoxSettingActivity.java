/*
 * Settings screen for the safe box lock. A master switch stores the lock state through
 * SafeBoxHelper and enables or greys the rows that depend on it: reset password, which starts
 * SafeBoxPasswordSetActivity, and pattern-path visibility, which onStart shows only for a pattern
 * lock and binds to SafeBoxManager2's path-hidden flag. Tapping to turn the lock on while no
 * password is stored opens a guide dialog instead of flipping the switch. Results for request
 * codes 906, 907 and 4444 arrive in onActivityResult, which turns the lock on or confirms a reset.
 * A reminder row, shown only on some devices and for some remote-config values, saves its flag in
 * PreferenceStore.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.app.framework.AppFramework;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotConfig;

public class SafeBoxSettingActivity extends SafeBoxBaseActivity {
    /**
     * Row holding the pattern-path visibility switch; onStart shows it only for a pattern lock,
     * and setControlsEnabled greys it together with the reset row while the lock is off.
     */
    private View lockSwitchRow;
    /**
     * Checked means the unlock pattern's path is drawn, that is, SafeBoxManager2.isPathHidden() is
     * false.
     */
    private SwitchCompat lockSwitch;
    private View resetPasswordRow;
    /**
     * Master lock switch; its change listener writes the state to SafeBoxHelper.setLockEnabled and
     * enables or greys the dependent rows.
     */
    private SwitchCompat safeBoxSwitch;

    /**
     * Both dependent rows change together: enabled at full opacity, or disabled at half opacity
     * while the lock is off.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            resetPasswordRow.setEnabled(true);
            resetPasswordRow.setAlpha(1.0f);
            lockSwitchRow.setEnabled(true);
            lockSwitchRow.setAlpha(1.0f);
            return;
        }
        resetPasswordRow.setEnabled(false);
        resetPasswordRow.setAlpha(0.5f);
        lockSwitchRow.setEnabled(false);
        lockSwitchRow.setAlpha(0.5f);
    }

    /**
     * Only RESULT_OK counts; a cancelled or failed child activity leaves every setting
     * untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 906: App Lock password kept, 907: new lock set, 4444: password reset
        if (906 == requestCode && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Successfully", "LockType", "KeepApplock");
            AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Successfully", "LockType", "KeepApplock");
            // resultCode is reused from here on to hold the App Lock type, which is then passed on
            // as the safe box lock type so the box gets the same kind of lock as App Lock.
            resultCode = AppLockProvider.getLockType();
            String password;
            // A pattern type copies the pattern password; any other type copies the PIN password.
            if (AppLockProvider.TYPE_PATTERN == resultCode) {
                password = AppLockProvider.getPatternPassword();
            } else {
                password = AppLockProvider.getPinPassword();
            }
            // The App Lock password and its type are copied into SafeBoxManager2, so the box then
            // unlocks with the same secret as App Lock.
            SafeBoxManager2.getInstance();
            SafeBoxManager2.setPassword(password, resultCode);
            SafeBoxHelper.setLockEnabled(true);
            unlockedSession = AppFramework.getSessionId();
            // setChecked calls the switch listener only if the state actually changes; when it
            // does, setLockEnabled runs again and the dependent rows are enabled.
            safeBoxSwitch.setChecked(true);
            Toast.makeText(getApplicationContext(), getString(R.string.safe_box_lock_on), Toast.LENGTH_SHORT).show();
        } else if (907 == requestCode && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Successfully", "LockType", "SetNewLock");
            AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Successfully", "LockType", "SetNewLock");
            SafeBoxHelper.setLockEnabled(true);
            unlockedSession = AppFramework.getSessionId();
            safeBoxSwitch.setChecked(true);
            Toast.makeText(getApplicationContext(), getString(R.string.safe_box_lock_on), Toast.LENGTH_SHORT).show();
        } else if (4444 == requestCode && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_Setting_ResetPassword_Successfully");
            Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onCreate(Bundle bundle) {
        View reminderRow;
        super.onCreate(bundle);
        setContentView(R.layout.safe_box_setting);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.cl));
        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.ze);
        // The navigation icon only finishes the activity; no result is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SafeBoxSettingActivity.this.finish();
            }
        });
        this.lockSwitchRow = findViewById(R.id.agd);
        this.lockSwitch = (SwitchCompat) findViewById(R.id.age);
        findViewById(R.id.r7).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_Setting_CreateShortcut_Click");
                SafeBoxHelper.createShortcut(SafeBoxSettingActivity.this, "settings");
            }
        });
        this.resetPasswordRow = findViewById(R.id.aoe);
        this.resetPasswordRow.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_Setting_ResetPassword_Click");
                // The outcome comes back to onActivityResult under request code 4444.
                SafeBoxSettingActivity.this.startActivityForResult(new Intent(SafeBoxSettingActivity.this, SafeBoxPasswordSetActivity.class), 4444);
            }
        });
        this.safeBoxSwitch = (SwitchCompat) findViewById(R.id.amm);
        this.safeBoxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs on every change of checked state, whether from the row tap below or from
                // setChecked in onActivityResult.
                SafeBoxHelper.setLockEnabled(isChecked);
                SafeBoxSettingActivity.this.setControlsEnabled(isChecked);
            }
        });
        // The explicit setControlsEnabled calls are needed because setChecked calls the listener
        // only on a change; if the switch already shows the stored state, the rows would otherwise
        // keep their layout defaults.
        if (SafeBoxHelper.isLockEnabled()) {
            this.safeBoxSwitch.setChecked(true);
            setControlsEnabled(true);
        } else {
            this.safeBoxSwitch.setChecked(false);
            setControlsEnabled(false);
        }
        // The row, not the switch itself, drives the master switch: turning the lock on while
        // SafeBoxManager2.isPasswordSet() is false opens the guide dialog and leaves the switch
        // off, and every other tap flips the switch.
        findViewById(R.id.amn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The label names the action about to happen: a checked switch logs "unlock"
                // because this tap turns the lock off.
                if (SafeBoxSettingActivity.this.safeBoxSwitch.isChecked()) {
                    AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Click", "operation", "unlock");
                } else {
                    AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Click", "operation", "lock");
                }
                if (!SafeBoxSettingActivity.this.safeBoxSwitch.isChecked()) {
                    SafeBoxManager2.getInstance();
                    if (!SafeBoxManager2.isPasswordSet()) {
                        // No password yet: show the guide dialog instead of turning the lock on
                        BaseActivity2 baseActivity2 = SafeBoxSettingActivity.this;
                        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box").putBoolean("PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED", true);
                        View dialogView = LayoutInflater.from(baseActivity2).inflate(R.layout.gc, null);
                        final Dialog dialog = SafeBoxHelper.createGuideDialog(baseActivity2, dialogView);
                        // With App Lock on, the dialog offers three choices, each handled by a
                        // SafeBoxHelper listener built with this activity and the dialog: reuse
                        // App Lock's password, set a new lock, or cancel.
                        if (AppLockProvider.isAppLockEnabled()) {
                            AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Viewed", "AlertType", "OpenApplock");
                            ((Button) dialogView.findViewById(R.id.ahf)).setText(baseActivity2.getString(R.string.safe_box_use_password_of, new Object[]{baseActivity2.getString(R.string.a03)}));
                            dialogView.findViewById(R.id.ahf).setOnClickListener(new SafeBoxHelper.AppLockPasswordClickListener(baseActivity2, dialog));
                            dialogView.findViewById(R.id.acr).setOnClickListener(new SafeBoxHelper.SetNewLockClickListener(baseActivity2, dialog));
                            dialogView.findViewById(R.id.oz).setOnClickListener(new SafeBoxHelper.GuideCancelClickListener(dialog, baseActivity2, "setting"));
                            return;
                        }
                        // With App Lock off, the first button sets a new lock, the second view
                        // becomes a cancel action, and the third control is hidden, so two choices
                        // remain.
                        AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Viewed", "AlertType", "UnopenApplock");
                        Button button = (Button) dialogView.findViewById(R.id.ahf);
                        button.setText(R.string.a4_);
                        button.setOnClickListener(new SafeBoxHelper.AppLockOffSetNewLockClickListener(baseActivity2, dialog));
                        TextView textView = (TextView) dialogView.findViewById(R.id.acr);
                        textView.setText(R.string.wd);
                        textView.setOnClickListener(new SafeBoxHelper.AppLockOffCancelClickListener(dialog, baseActivity2, "setting"));
                        dialogView.findViewById(R.id.oz).setVisibility(View.GONE);
                        return;
                    }
                }
                // XOR with true flips the switch; e.g. checked true becomes false, the listener
                // then calls setLockEnabled(false) and greys the dependent rows.
                SafeBoxSettingActivity.this.safeBoxSwitch.setChecked(SafeBoxSettingActivity.this.safeBoxSwitch.isChecked() ^ true);
            }
        });
        View reminderDivider = findViewById(R.id.ao6);
        View reminderTitle = findViewById(R.id.x_);
        reminderRow = findViewById(R.id.ao5);
        TextView reminderText = (TextView) findViewById(R.id.ao7);
        final SwitchCompat reminderSwitch = (SwitchCompat) findViewById(R.id.b39);
        // Reminder options are hidden on API 19 and below and on the Nexus 5
        boolean showReminder = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !"Nexus 5".equalsIgnoreCase(Build.MODEL);
        if (showReminder) {
            // The remote-config value picks the reminder style, defaulting to
            // "push_remind_5pm_everyday"; the first switch maps "toast_remind_once_change" to 1,
            // "push_remind_5pm_everyday" to 0, and any other string leaves -1.
            String remindWay = AutopilotConfig.getStringValue("topic-1529637847823-341", "way_to_hide_files", "push_remind_5pm_everyday");
            int remindType = -1;
            switch (remindWay) {
                case "toast_remind_once_change":
                    remindType = 1;
                    break;
                case "push_remind_5pm_everyday":
                    remindType = 0;
                    break;
                default:
                    break;
            }
            // Types 0 and 1 only choose the row's description text; -1 hides divider, row and
            // title, e.g. an unknown config string leaves no reminder UI visible, though the
            // switch state and click listener below are still set up.
            switch (remindType) {
                case 0:
                    reminderText.setText(getString(R.string.a4c));
                    break;
                case 1:
                    reminderText.setText(getString(R.string.a4e));
                    break;
                default:
                    reminderDivider.setVisibility(View.GONE);
                    reminderRow.setVisibility(View.GONE);
                    reminderTitle.setVisibility(View.GONE);
                    break;
            }
            // The reminder flag lives in the "optimizer_safe_box_content" store, not the
            // "optimizer_safe_box" store used for the guide-dialog flag, and reads as true until
            // written.
            reminderSwitch.setChecked(PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box_content").getBoolean("PREF_KEY_REMINDER_ENABLED", true));
            reminderRow.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The switch is flipped first and its new state is then saved, so the stored
                    // flag matches what the user sees.
                    reminderSwitch.setChecked(reminderSwitch.isChecked() ^ true);
                    boolean checked = reminderSwitch.isChecked();
                    PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box_content").storeBoolean("PREF_KEY_REMINDER_ENABLED", checked);
                }
            });
            // Returning here limits the hiding steps below to devices where reminders are not
            // offered.
            return;
        }
        reminderDivider.setVisibility(View.GONE);
        reminderRow.setVisibility(View.GONE);
        reminderTitle.setVisibility(View.GONE);
    }

    /**
     * Placed in onStart rather than onCreate, so the lock type and path setting are read again
     * each time the screen comes back to the front.
     */
    protected void onStart() {
        super.onStart();
        SafeBoxManager2.getInstance();
        switch (SafeBoxManager2.getLockType()) {
            // For a pattern lock, the switch is checked when the path is not hidden, and a row tap
            // inverts SafeBoxManager2's path-hidden flag and the switch together; the listener is
            // set again on each start, replacing the earlier one.
            case AppLockProvider.TYPE_PATTERN:
                SafeBoxManager2.getInstance();
                if (SafeBoxManager2.isPathHidden()) {
                    this.lockSwitch.setChecked(false);
                } else {
                    this.lockSwitch.setChecked(true);
                }
                this.lockSwitchRow.setVisibility(View.VISIBLE);
                this.lockSwitchRow.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        SafeBoxManager2.getInstance();
                        if (SafeBoxManager2.isPathHidden()) {
                            SafeBoxManager2.getInstance();
                            SafeBoxManager2.setPathHidden(false);
                            SafeBoxSettingActivity.this.lockSwitch.setChecked(true);
                            return;
                        }
                        SafeBoxManager2.getInstance();
                        SafeBoxManager2.setPathHidden(true);
                        SafeBoxSettingActivity.this.lockSwitch.setChecked(false);
                    }
                });
                break;
            // A PIN has no drawn path, so the row is removed; any other lock type leaves the row
            // as the layout or an earlier start left it.
            case AppLockProvider.TYPE_PIN:
                this.lockSwitchRow.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
