package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class AppInstallInspectorTest {

    static Intent installAndAwaitAlert(Application app, String packageName) throws Exception {
        SecurityScannerTest.install(app, packageName, false);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // The system hands the broadcast to the manifest receiver that resolves for it.
        boolean declared = false;
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            declared |= PackageChangeReceiver.class.getName().equals(receiver.activityInfo.name);
        }
        assertTrue(declared);
        new PackageChangeReceiver().onReceive(app, added);
        Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aNewlyInstalledVirusAppRaisesTheVirusAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent alert = installAndAwaitAlert(app, "com.example.smsfraud");

        assertNotNull(alert);
        assertEquals(VirusAlertActivity.class.getName(), alert.getComponent().getClassName());
        HSSecurityInfo info = alert.getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
        assertEquals("Android.Trojan.SmsPay", info.e);
    }

    /** With the overlay allowed but refused by the window manager, the alert still shows, as its screen. */
    @Test
    public void aRefusedOverlayShowsTheVirusAlertScreenInstead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(app).setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if ("addView".equals(method.getName())) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    return method.invoke(windows, args);
                }));
        Intent alert = installAndAwaitAlert(app, "com.example.smsfraud");

        assertNotNull(alert);
        assertEquals(VirusAlertActivity.class.getName(), alert.getComponent().getClassName());
    }
}
