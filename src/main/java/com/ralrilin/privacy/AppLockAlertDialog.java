/*
 * Shows a modal app-lock alert that runs one of two caller-supplied actions and logs analytics
 * events for how it was shown and which button was pressed. The constructor chosen fixes the mode:
 * the one-argument form stores a positive action, while the form with the extra byte stores a
 * settings action and leaves the positive action null. onCreate wires the buttons, blocks outside
 * touches and the back key, and in settings mode rewrites the texts and hides one button. Each
 * button dismisses the dialog before running its action.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class AppLockAlertDialog extends BaseDialog {
    private Runnable positiveAction;
    private Runnable settingsAction;

    public AppLockAlertDialog(Context context, Runnable runnable) {
        super(context);
        this.positiveAction = runnable;
    }

    /**
     * The byte argument is never read; it only separates this overload from the other so the
     * runnable lands in settingsAction instead of positiveAction.
     */
    public AppLockAlertDialog(Context context, Runnable runnable, byte b) {
        super(context);
        this.positiveAction = null;
        this.settingsAction = runnable;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5);
        setCanceledOnTouchOutside(false);
        // kb and o0 behave the same way: dismiss, then run positiveAction if it is set. In
        // settings mode that field is null, so both only close the dialog.
        findViewById(R.id.kb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockAlertDialog.this.dismiss();
                if (AppLockAlertDialog.this.positiveAction != null) {
                    AppLockAlertDialog.this.positiveAction.run();
                }
            }
        });
        findViewById(R.id.o0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockAlertDialog.this.dismiss();
                if (AppLockAlertDialog.this.positiveAction != null) {
                    AppLockAlertDialog.this.positiveAction.run();
                }
            }
        });
        // o3 runs settingsAction when one is set and logs the permission event. With no settings
        // action it only logs the guide-back event.
        findViewById(R.id.o3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockAlertDialog.this.dismiss();
                if (AppLockAlertDialog.this.settingsAction != null) {
                    AppLockAlertDialog.this.settingsAction.run();
                    EventTracker.logEvent("Intruder_PerimissonAlert_Turnon_Clicked");
                    return;
                }
                EventTracker.logEvent("AppLock_AlertPageGuideBack_BtnLock_Clicked");
            }
        });
        // Swallow the back key
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back is consumed and with outside touches off the
                // dialog closes only through its buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Settings mode hides o0, relabels o3 and fills mq with the current locked-app count, e.g.
        // 3 locked apps are formatted into R.string.aah. A failure anywhere in this block is
        // printed, and the viewed event is still logged afterwards.
        if (this.settingsAction != null) {
            try {
                findViewById(R.id.o0).setVisibility(View.GONE);
                ((AppCompatButton) findViewById(R.id.o3)).setText(R.string.aai);
                ((TextView) findViewById(R.id.mq)).setText(getContext().getString(R.string.aah, Integer.valueOf(AppLockManager.getLockedAppCount())));
                ((TextView) findViewById(R.id.amp)).setText(R.string.aaj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventTracker.logEvent("Intruder_PerimissonAlert_Viewed");
            return;
        }
        EventTracker.logEvent("AppLock_AlertPageGuideBack_Viewed");
    }

    @Override
    protected final void onStart() {
        super.onStart();
        EventTracker.logEvent("AppLock_AlertPageGuideBack_Viewed");
    }
}
