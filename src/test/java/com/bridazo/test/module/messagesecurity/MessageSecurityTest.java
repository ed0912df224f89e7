package com.bridazo.test.module.messagesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.messagesecurity.activity.MessageSecuritySettingActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class MessageSecurityTest {

    private static List<String> privateApps(Application app) {
        Bundle result = app.getContentResolver().call(MessageSecurityProvider.getAuthorityUri(app), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        return result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
    }

    /** The settings list marks an app private; when the app is uninstalled the receiver drops it and its kept messages. */
    @Test
    public void privateAppIsDroppedWhenUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);

        MessageSecuritySettingActivity activity = Robolectric.buildActivity(MessageSecuritySettingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.aci);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(java.util.Collections.singletonList("com.example.chat"), privateApps(app));

        ContentValues message = new ContentValues();
        message.put("package_name", "com.example.chat");
        message.put("content", "hello");
        Uri messages = MessageSecurityProvider.getContentUri(app);
        app.getContentResolver().insert(messages, message);

        // the manifest's receiver, as Robolectric registered it (its filter there keeps no data scheme)
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat"));
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof MessageSecurityReceiver) {
                wrapper.broadcastReceiver.onReceive(app, removed);
            }
        }
        AppExecutors.getInstance().executor.submit(new Runnable() {
            public void run() {
            }
        }).get(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(privateApps(app).isEmpty());
        Cursor cursor = app.getContentResolver().query(messages, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
