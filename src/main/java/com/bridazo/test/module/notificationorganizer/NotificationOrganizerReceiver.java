/*
 * Reacts to app uninstalls by purging the removed package from the organizer's data. It first
 * removes the package from the unblock list through a provider call. Then, on a background
 * executor, it deletes that package's stored blocked notifications and refreshes the organizer
 * bar. Other actions, and any broadcast on systems older than API 18, are ignored.
 */
package com.bridazo.test.module.notificationorganizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;

public class NotificationOrganizerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                // An app update also sends PACKAGE_REMOVED with the replacing extra set to true;
                // those broadcasts are skipped, so an upgraded app keeps its entries.
                if (!intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
                    Uri intentData = intent.getData();
                    if (intentData != null) {
                        // The data is a package URI such as package:com.example.app, whose
                        // scheme-specific part is com.example.app.
                        String packageName = intentData.getSchemeSpecificPart();

                        if (!TextUtils.isEmpty(packageName)) {
                            Bundle extras = new Bundle();
                            extras.putString("EXTRA_APP_PACKAGE_NAME", packageName);
                            ContentProviderHelper.callWithContext(HSApplication.getContext(), NotificationOrganizerProvider.getUnblockListUri(HSApplication.getContext()
                                    ), "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, extras
                            );

                            // The delete runs off the broadcast thread, and the bar update follows
                            // it, so the bar is refreshed after the rows are removed.
                            AppExecutors.getInstance().executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    HSApplication.getContext().getContentResolver().delete(NotificationOrganizerProvider.getBlockedNotificationUri(
                                            HSApplication.getContext()), "package_name=?", new String[]{packageName}
                                    );
                                    NotificationOrganizerBarProvider.updateBar();
                                }
                            });
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
