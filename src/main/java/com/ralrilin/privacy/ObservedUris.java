package com.ralrilin.privacy;

import android.net.Uri;

/** The uri that is notified when a vital notification arrives or goes. */
public final class ObservedUris {
    public static Uri getNotificationChangedUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".vital_notification/changed");
    }
}
