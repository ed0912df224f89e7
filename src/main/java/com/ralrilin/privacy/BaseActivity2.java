/*
 * Base activity that applies the application's locale, tracks one dialog at a time, reports
 * lifecycle events with a back-press flag, and carries origin extras from its intent into intents
 * it starts or receives. onCreate registers a language-preference observer and a receiver that
 * finishes the activity, and onDestroy unregisters them. A preference change only sets a flag, and
 * the recreate happens at the next onResume. isBackPressed is reset on start and on a fresh back
 * key down, set on back release or onBackPressed, and passed on when the activity stops.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.util.StatusBarUtils;

@SuppressLint("Registered")
public class BaseActivity2 extends DialogActivity {

    private Dialog dialog;
    private ContentObserver settingsObserver;
    boolean pendingRecreate;
    private BroadcastReceiver internalReceiver;
    private boolean isBackPressed = false;
    /**
     * Any broadcast of the declined-data-permission action closes this activity; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver declinedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Moves each non-empty origin extra from src to dest, then removes it from src so a later copy
     * no longer finds it. For example, with EXTRA_ORIGIN_NAME "home", the first started intent
     * gets "home" and the second gets nothing. Missing or empty values are left alone, and any
     * exception is swallowed.
     */
    private static void copyOriginExtras(Intent src, Intent dest) {
        try {
            String originName = src.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                dest.putExtra("EXTRA_ORIGIN_NAME", originName);
                src.removeExtra("EXTRA_ORIGIN_NAME");
            }

            String externalOriginName = src.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(externalOriginName)) {
                dest.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", externalOriginName);
                src.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses the tracked dialog, then tracks and shows the new one, returning true. Returns
     * false when the activity is finishing or showing throws; the old dialog is already dismissed
     * by then.
     */
    public final boolean showDialog(AlertDialog dialog) {
        try {
            if (!this.isFinishing()) {
                dismissDialog();
                this.dialog = dialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Same behavior for any Dialog; the overload is chosen by the argument's static type.
     */
    public final boolean showDialog(Dialog dialog) {
        try {
            if (!this.isFinishing()) {
                dismissDialog();
                this.dialog = dialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the application locale before the base context is attached so resources resolved
        // through this activity use it.
        final Resources resources = base.getResources();
        Configuration configuration = resources.getConfiguration();

        // setLocale is used from API 24; older versions assign the public locale field instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            configuration.setLocale(OptimizerApplication.getInstance().locale);
        } else {
            configuration.locale = OptimizerApplication.getInstance().locale;
        }

        // Below API 17 the shared Resources are updated in place; from API 17 a configuration
        // context wraps base instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(base);
        } else {
            super.attachBaseContext(base.createConfigurationContext(configuration));
        }
    }

    /**
     * Does nothing when no dialog is tracked; otherwise dismisses it and clears the reference so
     * it is not dismissed twice.
     */
    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

    }

    /**
     * Tints only when the toolbar exists and its background is a plain ColorDrawable; any other
     * drawable leaves the status bar unchanged.
     */
    protected void tintStatusBarFromToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        if (toolbar != null) {
            Drawable drawable = toolbar.getBackground();
            if (drawable instanceof ColorDrawable) {
                ColorDrawable background = (ColorDrawable) drawable;
                StatusBarUtils.setStatusBarColor(this, background.getColor());
            }
        }
    }

    /**
     * Subclasses override this to choose a theme; onCreate applies it through setTheme.
     */
    public int getThemeResId() {
        return R.style.n;
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the framework's back handling is printed instead of
        // propagating, and the back flag is set either way.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        isBackPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionReporter.onActivityCreate();
        setTheme(this.getThemeResId());

        // The observer only marks a pending recreate, so a language change that arrives while
        // paused waits until onResume.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                pendingRecreate = true;
            }
        };

        PreferenceStore.registerObserver(settingsObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        registerReceiver(declinedReceiver, new IntentFilter("com.ralrilin.privacy:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        SessionReporter.onActivityDestroy();

        if (settingsObserver != null) {
            PreferenceStore.unregisterObserver(settingsObserver);
        }

        if (internalReceiver != null) {
            unregisterReceiver(internalReceiver);
        }

        // declinedReceiver is registered unconditionally in onCreate, so it is unregistered here
        // without a null check.
        unregisterReceiver(declinedReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held back key clears the flag; auto-repeat events leave
            // it, and onKeyUp sets it.
            if (keyEvent.getRepeatCount() == 0) {
                isBackPressed = false;
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Origin extras of the current intent are carried into the new one before it replaces
            // it, unless the new intent brings origin extras of its own.
            if (!intent.hasExtra("EXTRA_ORIGIN_NAME")
                    && !intent.hasExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME")) {
                copyOriginExtras(getIntent(), intent);
            }
            // The merged intent becomes the one getIntent returns, so later startActivity calls
            // copy its origin extras.
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRecreate) {
            // The flag is cleared, then recreate rebuilds the activity so attachBaseContext runs
            // again with the current locale.
            pendingRecreate = false;
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start clears any flag left from before, so onStop reports only a back action from
        // this visible period.
        isBackPressed = false;
        SessionReporter.onActivityStart2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder("onStop(), isBackPressed = ").append(isBackPressed).toString();
        SessionReporter.onActivityStop2(this, isBackPressed);
    }

    @Override
    public void setContentView(int layoutResID) {
        // DialogActivity's setContentView already tints the status bar from the toolbar.
        super.setContentView(layoutResID);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every started intent receives this activity's origin extras, but only the first start
        // after they arrive carries them, because the copy removes them from the source.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }
}
