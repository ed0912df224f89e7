package com.bridazo.test.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/**
 * The target of the app's launcher shortcut: opens the main screen as a launch from the shortcut,
 * which counts the launch there. Whether the shortcut was already requested is remembered.
 */
public class EnterAppActivity extends Activity {

    public static boolean isShown() {
        return PreferenceStore.open(AppContext.get(), "optimizer_enter_app").getBoolean("PREF_KEY_SHORTCUT_SHOWN", false);
    }

    public static void markShown() {
        PreferenceStore.open(AppContext.get(), "optimizer_enter_app").putBoolean("PREF_KEY_SHORTCUT_SHOWN", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class).putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true));
        finish();
    }
}
