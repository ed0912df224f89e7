/*
 * Shows private messages in PrivateMessageFragment, behind the unlock screen when a
 * private-message lock is in force. onStart requests unlock (code 1000) when messages are locked,
 * a password exists and the current session id differs from lastSessionId. A successful unlock
 * stores that session id, so later starts in the same session add the fragment directly. A screen
 * receiver prompts again on screen-on or user-present. onActivityResult also completes the
 * set-lock flows (1001, 1002) begun from the dialog on the first qualifying back press.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bridazo.test.view.LottieView;

public class PrivateMessageActivity extends BaseActivity2 {
    private PrivateMessageFragment lockFragment;
    private MenuItem lockMenuItem;
    /**
     * Static, so every instance in the process shares it. The value -1 makes the first onStart
     * prompt for unlock unless getSessionId itself returns -1.
     */
    private static int lastSessionId = -1;
    public boolean showSelectApps;

    /**
     * SCREEN_OFF is registered too, but only screen-on and user-present act, and only while usage
     * access is not denied and messages are locked. Unlike onStart, this checks neither the
     * session id nor hasPassword.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if ((TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT) || TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) && !AccessibilityChecker.isUsageAccessDenied() && PrivacyLockPrefs.haveLockedPrivateMessage()) {
                startActivityForResult(new Intent(PrivateMessageActivity.this, AppLockUnlockActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                getString(R.string.u9)), 1000);
            }
        }
    };

    public final void setActionBarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * lockMenuItem is assigned in onCreateOptionsMenu, so calling this before the menu exists
     * throws a NullPointerException.
     */
    public final void setLockMenuVisible(boolean visible) {
        lockMenuItem.setVisible(visible);
    }

    public final int getThemeResId() {
        return R.style.e2;
    }

    // 1000: unlock, 1001: keep the existing lock, 1002: set a new lock
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String password;
        int type;
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                lastSessionId = AppComponents.getSessionId();
                // The null check keeps a repeated unlock from adding a second fragment to the
                // container.
                if (lockFragment == null) {
                    lockFragment = new PrivateMessageFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.private_message_container, lockFragment).commit();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Leaving the unlock screen without unlocking closes this activity as well, so the
                // fragment is never added.
                finish();
            }
        }
        if (1001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                type = -1;

                // Without an app lock there is nothing to reuse, so style -1 and a null password
                // are stored while the locked flag is still set.
                if (AppLockSettings.hasAppLock()) {
                    type = AppLockSettings.getLockStyle();
                    password = 101 == type
                            ? AppLockSettings.getPinPassword() : AppLockSettings.getPatternPassword();
                    Analytics2.logEventWithParams("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "KeepApplock"});
                } else {
                    password = null;
                    Analytics2.logEventWithParams("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "KeepSafeBox"});
                }
                PrivacyLockPrefs.savePassword(password, type);
                // Marks messages locked and passes the current session id to
                // AppLockGuardActivity.setUnlockToken, the same as the success path for 1002.
                PrivacyLockPrefs.setHaveLockedPrivateMessage(true);
                AppLockGuardActivity.setUnlockToken(AppComponents.getSessionId());

                Toast.makeText(getApplicationContext(), getString(R.string.qi), Toast.LENGTH_SHORT).show();
            }

        } else if (1002 == requestCode) {
            Analytics2.logEventWithParams("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "SetNewLock"});
            if (resultCode == Activity.RESULT_OK) {
                // Only the flag and token are set here, because PrivacyHomeActivity stored the
                // password and style before it returned RESULT_OK.
                PrivacyLockPrefs.setHaveLockedPrivateMessage(true);
                AppLockGuardActivity.setUnlockToken(AppComponents.getSessionId());
                Toast.makeText(getApplicationContext(), getString(R.string.qi), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onBackPressed() {
        // The set-lock dialog appears at most once: when records exist, no password is stored and
        // the guide flag is unset. The flag is written before the dialog shows, so the next back
        // press leaves normally. While the dialog is open, the activity stays.
        if (NotificationStore.hasRecords() && !PreferenceStore.of(AppContext.get(),
                "optimizer_notification_center_util")
                .getBoolean("PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED", false) && !PrivacyLockPrefs.hasPassword()) {

            PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util")
                    .putBoolean("PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED", true);

            PrivacyLockPrefs.showSetLockDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole life, including while it is in the background.
        registerReceiver(screenReceiver, intentFilter);

        if (!NotificationStore.hasRecords()) {
            // Set only here, and only to true, when there are no records yet.
            showSelectApps = true;
        }

        setContentView(R.layout.private_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(R.string.u9);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.h5, null));
        setSupportActionBar(toolbar);

        final LottieView lottieView = (LottieView) findViewById(R.id.a0r);
        final FrameLayout loadingView = (FrameLayout) findViewById(R.id.a0q);
        // Posting defers the animation start to the view's message queue. 1000 ms later the
        // loading overlay fades out over 150 ms and stops taking clicks and focus, so touches
        // reach the content. The records are then refreshed on the shared executor instead of the
        // main thread.
        lottieView.post(new Runnable() {
            @Override
            public void run() {
                lottieView.setLottiePath("lottie/noti_center_loading.json");
                lottieView.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.animate().alpha(0f).setDuration(150).start();
                        loadingView.setClickable(false);
                        loadingView.setFocusable(false);
                        ThreadManager.getInstance().executor.execute(new Runnable() {
                            public final void run() {
                                NotificationStore.refreshRecords();
                            }
                        });
                    }
                }, 1000);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.j, menu);
        lockMenuItem = menu.findItem(R.id.a29);
        // While there are no records, the lock menu entry is hidden.
        if (!NotificationStore.hasRecords()) {
            setLockMenuVisible(false);
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button goes through onBackPressed, so it can also trigger the
                // one-time set-lock dialog.
                onBackPressed();
                break;

            case R.id.ah7:
                startActivity(new Intent(this, PrivacyLockSettingsActivity.class));
                break;

            case R.id.da:
                startActivity(new Intent(this, AppListActivity.class));
                break;
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    protected void onResume() {
        super.onResume();
        if (!NotificationListenerUtils.isNotificationListenerEnabled(this)) {
            // Only ever sets the permission flag to false. Re-enabling the listener is not
            // recorded here.
            NotificationStore.setPermissionGranted(false);
        }
    }

    protected void onStart() {
        super.onStart();
        // All three conditions must hold to prompt for unlock. Otherwise the fragment is added,
        // and the null check keeps it to a single instance.
        if (PrivacyLockPrefs.haveLockedPrivateMessage() && AppComponents.getSessionId() != lastSessionId && PrivacyLockPrefs.hasPassword()) {
            startActivityForResult(new Intent(this, AppLockUnlockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))
                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                            getString(R.string.u9)), 1000);
        } else if (lockFragment == null) {
            lockFragment = new PrivateMessageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.private_message_container, lockFragment).commit();
        }
    }
}
