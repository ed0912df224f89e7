package com.bridazo.test.module.messagesecurity;

import android.database.Cursor;
import android.os.Bundle;

import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.AppContextHolder;
import com.tormerio.commons.utils.ContentProviderHelper;

import net.vallara.common.analytics.AnalyticsTracker;

import java.util.List;

/**
 * Message security's usage numbers for the analytics: how many apps are kept private and how many
 * of their messages are kept.
 */
public class MessageSecurityStats {

    public static void refresh() {
        Bundle result = ContentProviderHelper.call(MessageSecurityProvider.getAuthorityUri(AppContextHolder.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        List<String> apps = result == null ? null : result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        int messages = 0;
        Cursor cursor = AppContextHolder.getContext().getContentResolver().query(MessageSecurityProvider.getContentUri(AppContextHolder.getContext()), new String[]{"id"}, null, null, null);
        if (cursor != null) {
            messages = cursor.getCount();
            cursor.close();
        }
        AnalyticsTracker.logEvent("MessageSecurity_Stats", "PrivateApps", String.valueOf(apps == null ? 0 : apps.size()), "Messages", String.valueOf(messages));
    }
}
