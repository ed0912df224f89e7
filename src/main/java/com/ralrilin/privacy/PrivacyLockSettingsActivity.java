/*
 * Hosts the settings screen that turns the private-message lock on or off, resets its password
 * and, for pattern locks, toggles whether the unlock line is hidden. The lock switch is the single
 * place where the on/off state is written: each change of its checked state stores the flag in
 * PrivacyLockPrefs and enables or dims the two dependent rows. Tapping the lock row either flips
 * that switch, shows a dialog to reuse the app lock, or opens PrivacyHomeActivity to create a
 * lock. Results come back through onActivityResult under request codes 1001, 1002 and 4444.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

public class PrivacyLockSettingsActivity extends AppLockGuardActivity {

    private SwitchCompat lockSwitch;
    private View resetPasswordRow;
    private View switchRow;
    private SwitchCompat switchRowSwitch;

    /**
     * Disabled rows are drawn at half opacity and ignore taps, so the reset-password and
     * unlock-line rows cannot be used while the lock is off.
     */
    private void setLockItemsEnabled(boolean enabled) {
        if (enabled) {
            resetPasswordRow.setEnabled(true);
            resetPasswordRow.setAlpha(1.0f);
            switchRow.setEnabled(true);
            switchRow.setAlpha(1.0f);
        } else {
            resetPasswordRow.setEnabled(false);
            resetPasswordRow.setAlpha(0.5f);
            switchRow.setEnabled(false);
            switchRow.setAlpha(0.5f);
        }
    }

    /**
     * Handles three request codes, and only when the result is RESULT_OK. Code 1001 keeps the
     * existing app lock, 1002 keeps a newly set lock, and 4444 is a finished password reset. Other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Stays -1 when the app lock has no password, so savePassword then receives a null value
        // with type -1.
        int selectedLockType = -1;
        super.onActivityResult(requestCode, resultCode, data);

        if (1001 == requestCode && resultCode == RESULT_OK) {
            String applockPackageName = null;
            if (AppLockManager.hasAppLockPassword()) {
                selectedLockType = AppLockManager.getAppLockType();
                // Type 101 copies the pattern value. Any other type copies the PIN value.
                applockPackageName = 101 == selectedLockType
                        ? AppLockManager.getPatternLockValue()
                        : AppLockManager.getPinLockValue();
                EventTracker.logEvent("PrivateMessage_SetLock_Successfully", "LockType", "KeepApplock");
                EventTracker.logEvent("PrivateMessage_Setting_SetLock_Successfully", "LockType", "KeepApplock");
            } else {
                EventTracker.logEvent("PrivateMessage_SetLock_Successfully", "LockType", "KeepSafeBox");
                EventTracker.logEvent("PrivateMessage_Setting_SetLock_Successfully", "LockType", "KeepSafeBox");
            }
            PrivacyLockPrefs.savePassword(applockPackageName, selectedLockType);
            PrivacyLockPrefs.setHaveLockedPrivateMessage(true);
            setUnlockToken(AppComponents.createUnlockSession());
            // setChecked(true) runs the switch listener when the state changes, which stores the
            // flag again and enables the dependent rows.
            lockSwitch.setChecked(true);
            Toast.makeText(getApplicationContext(), getString(R.string.qi), Toast.LENGTH_SHORT).show();
        } else {
            if (1002 == requestCode && resultCode == RESULT_OK) {
                EventTracker.logEvent("PrivateMessage_SetLock_Successfully", "LockType", "SetNewLock");
                EventTracker.logEvent("PrivateMessage_Setting_SetLock_Successfully", "LockType", "SetNewLock");
                PrivacyLockPrefs.setHaveLockedPrivateMessage(true);
                setUnlockToken(AppComponents.createUnlockSession());
                lockSwitch.setChecked(true);
                Toast.makeText(getApplicationContext(), getString(R.string.qi), Toast.LENGTH_SHORT).show();
            } else {
                if (4444 == requestCode && resultCode == RESULT_OK) {
                    EventTracker.logEvent("PrivateMessage_Setting_ResetPassword_Successfully");
                    Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_lock_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.by));

        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.td);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        // These views must be found before the switch listener and the initial setChecked below
        // run, because both call setLockItemsEnabled, which uses them.
        switchRow = findViewById(R.id.a6f);
        switchRowSwitch = (SwitchCompat) findViewById(R.id.a6g);
        resetPasswordRow = findViewById(R.id.abd);
        resetPasswordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEvent("PrivateMessage_Setting_ResetPassword_Click");
                startActivityForResult(new Intent(PrivacyLockSettingsActivity.this, PrivacyHomeActivity.class), 4444);
            }
        });

        lockSwitch = (SwitchCompat) findViewById(R.id.a_z);
        // Registered before the initial state is applied, so a change to checked there also runs
        // this listener.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrivacyLockPrefs.setHaveLockedPrivateMessage(isChecked);
                setLockItemsEnabled(isChecked);
            }
        });
        // CompoundButton notifies its listener only when the checked state actually changes. The
        // switch starts unchecked, so setChecked(false) fires nothing, and the explicit
        // setLockItemsEnabled call keeps the rows consistent in both branches.
        if (PrivacyLockPrefs.haveLockedPrivateMessage()) {
            lockSwitch.setChecked(true);
            setLockItemsEnabled(true);
        } else {
            lockSwitch.setChecked(false);
            setLockItemsEnabled(false);
        }

        findViewById(R.id.aa0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The logged operation describes what the tap will do. A checked switch means the
                // tap unlocks, otherwise it locks.
                if (lockSwitch.isChecked()) {
                    EventTracker.logEvent("PrivateMessage_Setting_SetLock_Click", "operation", "unlock");
                } else {
                    EventTracker.logEvent("PrivateMessage_Setting_SetLock_Click", "operation", "lock");
                }
                // A checked switch is turned off, and an unchecked one is turned on when a
                // password is already stored. The toggle runs the switch listener. Both cases
                // reset the password style to 0 and the value to an empty string in the separate
                // notification-center prefs file.
                if (lockSwitch.isChecked() || PrivacyLockPrefs.hasPassword()) {
                    lockSwitch.setChecked(!lockSwitch.isChecked());
                    PreferenceStore passwordPrefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_notification_center_util");
                    passwordPrefs.setInt("PREF_KEY_PASSWORD_STYLE", 0);
                    passwordPrefs.setString("PREF_KEY_PASSWORD_VALUE", "");
                } else if (AppLockManager.isAppLockEnabled()) {
                    PrivacyLockPrefs.showSetLockDialog(PrivacyLockSettingsActivity.this);
                } else {
                    EventTracker.logEvent("PrivateMessage_SetLock_Alert_Clicked", "UnopenOtherFunc", "SetLock");
                    // Otherwise a new lock is set up, and the result arrives under request 1002.
                    startActivityForResult(new Intent(PrivacyLockSettingsActivity.this, PrivacyHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", PrivacyLockSettingsActivity.this.getString(R.string.u9)), 1002);
                }
            }
        });
    }

    /**
     * Refreshes the unlock-line row each time the screen starts, using the stored password style.
     * Style 101 shows the row with its switch checked when the line is not hidden. Style 102 hides
     * the row. Any other style leaves its visibility unchanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        switch (PrivacyLockPrefs.getPasswordStyle()) {
            case 101:
                if (PrivacyLockPrefs.isUnlockLineHidden()) {
                    switchRowSwitch.setChecked(false);
                } else {
                    switchRowSwitch.setChecked(true);
                }
                switchRow.setVisibility(View.VISIBLE);
                // Re-attached on every start. Each tap flips the stored flag and keeps the switch
                // showing the opposite of "hidden".
                switchRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (PrivacyLockPrefs.isUnlockLineHidden()) {
                            PrivacyLockPrefs.setUnlockLineHidden(false);
                            switchRowSwitch.setChecked(true);
                        } else {
                            PrivacyLockPrefs.setUnlockLineHidden(true);
                            switchRowSwitch.setChecked(false);
                        }
                    }
                });
                return;
            case 102:
                switchRow.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
