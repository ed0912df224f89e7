/*
 * Starts SecurityScanActivity with an explicit intent carrying no extras, from the given context.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;

public final class ContentNavigator {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SecurityScanActivity.class));
    }
}
