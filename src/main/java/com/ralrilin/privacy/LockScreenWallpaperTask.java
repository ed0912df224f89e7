/*
 * Background-thread step that posts LockScreenWallpaperToastTask to the main looper, because
 * closing the activity and showing a toast must happen on the UI thread.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

final class LockScreenWallpaperTask implements Runnable {
    final LockScreenWallpaperListener outer;

    LockScreenWallpaperTask(LockScreenWallpaperListener listener) {
        outer = listener;
    }

    public final void run() {


        (new Handler(Looper.getMainLooper())).post(new LockScreenWallpaperToastTask(this));
    }
}
