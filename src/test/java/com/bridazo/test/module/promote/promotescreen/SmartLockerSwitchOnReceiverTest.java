package com.bridazo.test.module.promote.promotescreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerSwitchOnReceiverTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
    }

    private int showCount() {
        return PreferenceStore.get(context, "PREF_KEY_MAGIC_LOCK_HAS_CLICKED_DOWNLOAD").getInt("PREF_KEY_MAGIC_LOCK_SHOW_COUNT", 0);
    }

    @Test
    public void switchOnBroadcastTurnsTheSmartLockerOn() {
        assertFalse(SettingProvider.isSmartLockerOn(context));
        context.sendBroadcast(new Intent("ACTION_SMART_LOCKER_SWITCH_ON").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(SettingProvider.isSmartLockerOn(context));
    }

    @Test
    public void onlyTheInstallOfThePromotedLockerCounts() {
        SmartLockerSwitchOnReceiver receiver = new SmartLockerSwitchOnReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertEquals(0, showCount());
        // The default picture style promotes this package.
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fasttrack.lockscreen")));
        assertEquals(1, showCount());
    }
}
