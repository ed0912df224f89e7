/*
 * Tracks whether the back key caused a stop, and reports each start and stop of the activity to
 * SessionReporter, which calls the session provider. The flag is cleared at onStart and at the
 * first back key-down. It is set once onBackPressed has run, and onStop passes it to
 * SessionReporter.onActivityStop2.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base activity that reports its start and stop to the session tracking,
 * together with whether the stop was caused by the back key.
 */
public class BaseSessionActivity extends Activity {
    
    private boolean backPressed = false;

    private AlertDialog dialog;


    @Override
    public void onBackPressed() {
        // An exception from the default back handling is logged as an event, printed and
        // swallowed, and the flag below is still set.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            EventLogger.logEvent("onBackPressedCrash");
            e.printStackTrace();
        }

        backPressed = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionReporter.onActivityCreate();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        SessionReporter.onActivityDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back key-down clears the flag; auto-repeats while the key
        // is held leave it as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // this is called before onKeyUp
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so each visible period begins with no back press recorded.
        backPressed = false;
        SessionReporter.onActivityStart2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SessionReporter.onActivityStop2(this, backPressed);
    }
}
