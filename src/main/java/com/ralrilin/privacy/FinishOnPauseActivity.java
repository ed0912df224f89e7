/*
 * Screen that closes itself whenever it is paused and keeps a static reference to the most
 * recently created instance. On resume, it finishes that instance if it is a different one, so
 * only the screen in front stays open.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finishes itself as soon as it is paused.
 */
public class FinishOnPauseActivity extends BaseActivity {
    private static final HashSet<String> excludedPackages = new HashSet<>(Arrays.asList(
            "com.facebook.katana",
            "com.UCMobile",
            "com.UCMobile.intl",
            "com.uc.browser.en",
            "com.uc.browser.hd"
    ));
    private static FinishOnPauseActivity instance;
    private static AtomicBoolean created = new AtomicBoolean(false);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created.set(true);
        // Each new instance replaces the reference; onDestroy clears it.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as pressing home, opening another activity or turning the screen off,
        // ends this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finishes the most recently created instance when it is another one
        if (instance != null && instance != this) {
            instance.finish();
        }
    }

}
