package com.ralrilin.privacy;

import android.support.v4.app.ActivityCompat;

/** The support library's runtime permission calls, under the name this package uses. */
public class PermissionCompat extends ActivityCompat {
}
