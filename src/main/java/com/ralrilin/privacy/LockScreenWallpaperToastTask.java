/*
 * Main-thread step that closes the lock screen without animation, shows a toast and logs the
 * wallpaper event; it reaches the activity through the chain of task and listener references.
 */
package com.ralrilin.privacy;

final class LockScreenWallpaperToastTask implements Runnable {
    final LockScreenWallpaperTask outer;

    LockScreenWallpaperToastTask(LockScreenWallpaperTask task) {
        outer = task;
    }

    public final void run() {
        outer.outer.activity.finish();
        outer.outer.activity.overridePendingTransition(0, 0);
        ToastUtils.showToast(outer.outer.activity.getString(R.string.a4s));
        EventTracker.logEvent("SmartLock_WallpaperSet_Succeed");
    }
}
