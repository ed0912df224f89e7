/*
 * Checks whether any installed activity can handle an intent; all three public methods give the
 * same answer.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils
{
    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what an
     * implicit startActivity would consider.
     */
    public static boolean isIntentResolvable(Intent intent)
    {
        // A null intent gives false.
        return intent != null && AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isIntentAvailable(Intent intent)
    {
        return isIntentResolvable(intent);
    }

    public static boolean canHandleIntent(Intent intent)
    {
        return isIntentResolvable(intent);
    }
}
