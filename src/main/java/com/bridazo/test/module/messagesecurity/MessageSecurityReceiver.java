/*
 * Listens for app-removal broadcasts and, when a package is fully uninstalled rather than
 * replaced, drops it from the message privacy app list through a provider call. It then deletes
 * that package's rows from the provider's content table and refreshes the message security
 * statistics, both on a background executor.
 */
package com.bridazo.test.module.messagesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContextHolder;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;

public class MessageSecurityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is done when there is no intent or action, or on API levels below 18.
        if (intent == null || TextUtils.isEmpty(intent.getAction()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_REMOVED:
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // An app update sends a removal with EXTRA_REPLACING set to true, so skipping that
                // case keeps the app's private setting across upgrades.
                if (!replacing) {
                    Uri data = intent.getData();
                    if (data != null) {
                        // For a package URI such as package:com.example.mail, the scheme-specific
                        // part is com.example.mail.
                        final String packageName = data.getSchemeSpecificPart();
                        if (!TextUtils.isEmpty(packageName)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("EXTRA_APP_PACKAGE_NAME", packageName);
                            ContentProviderHelper.callWithContext(AppContextHolder.getContext(), MessageSecurityProvider.getAuthorityUri(AppContextHolder.getContext()), "METHOD_REMOVE_APP_FROM_MESSAGE_PRIVATE_APP_LIST", null, bundle);
                            // The row delete and stats refresh run off the main thread, after the
                            // synchronous provider call above has returned.
                            AppExecutors.getInstance().executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppContextHolder.getContext().getContentResolver().delete(MessageSecurityProvider.getContentUri(AppContextHolder.getContext()), "package_name=?", new String[]{packageName});
                                    MessageSecurityStats.refresh();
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
