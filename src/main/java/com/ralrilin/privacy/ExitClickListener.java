package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

/**
 * Closes this screen and also asks the main activity, through a binder passed in the launch
 * intent, to close.
 */
final class ExitClickListener implements View.OnClickListener {
    final OrganizerPromoteActivity activity;

    ExitClickListener(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.logEventWithParams("MainBackLauncher_PromoteContent_Exit_Clicked",
                new String[]{"WhichContent", "notification"});

        activity.finish();
        activity.overridePendingTransition(0, 0);

        Bundle closeMainActivityBundle = activity.getIntent()
                .getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");

        // The binder comes from the EXTRA_CLOSE_MAIN_ACTIVITY bundle; the remote close call is
        // made after this screen finishes, and skipped when the extra or binder is absent.
        MainBackLauncherCloseAidl mainBackLauncherCloseAidl = closeMainActivityBundle == null ? null : MainBackLauncherCloseAidl.Stub
                .asInterface(BundleCompat.getBinder(closeMainActivityBundle,
                        "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));
        if (mainBackLauncherCloseAidl != null) {
            try {
                mainBackLauncherCloseAidl.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
