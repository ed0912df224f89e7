/*
 * On click, shows the view with id ai4 and starts a LockScreenWallpaperTask on a new thread; that
 * task later closes the lock screen from the main thread.
 */
package com.ralrilin.privacy;

import android.view.View;

final class LockScreenWallpaperListener implements View.OnClickListener {
    final LockScreenActivity activity;

    LockScreenWallpaperListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The parameter is reused to hold the view with id ai4 rather than the clicked view.
        view = activity.findViewById(R.id.ai4);
        view.setVisibility(View.VISIBLE);
        (new Thread(new LockScreenWallpaperTask(this))).start();
    }
}
