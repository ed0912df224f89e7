package com.tormerio.device.permanent;

/**
 * Stand-in for the permanent-service library's resource class: its names point at the app's
 * resources, as the library's resources merge into the app's.
 */
public final class R {
    public static final class string {
        public static final int app_name = com.ralrilin.privacy.R.string.app_name;
        public static final int sync_account_type = com.ralrilin.privacy.R.string.sync_account_type;
    }

    public static final class mipmap {
        public static final int ic_launcher = com.ralrilin.privacy.R.mipmap.ic_launcher;
    }
}
