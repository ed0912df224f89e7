package com.ralrilin.privacy;

import android.content.Intent;

public final class IntentUtils
{
    public static boolean isIntentResolvable(Intent intent)
    {
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY; a null intent gives false.
        return intent != null && AppContext.getContext().getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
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
