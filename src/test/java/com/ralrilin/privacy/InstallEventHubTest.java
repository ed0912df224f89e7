package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bridazo.test.module.appinstallationmonitor.PrivacyRiskView;
import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallEventHubTest {

    /** The build's own package file stands for a downloaded APK of this package. */
    private static File downloadedApk(Application app) throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowSettings.setCanDrawOverlays(true);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        return apk;
    }

    @Test
    public void theApkOfAnotherAppIsLeftAlone() throws Exception {
        File apk = downloadedApk(RuntimeEnvironment.getApplication());
        final Boolean[] shown = new Boolean[1];
        new InstalledApkFileDeletionModule().loadContent("com.other.app", new ActionContent.Callback() {
            @Override
            public void onResult(boolean result) {
                shown[0] = result;
            }
        });
        Waits.until(Duration.ofMillis(50), () -> shown[0] != null);
        assertFalse(shown[0]);
        assertFalse(InstalledApkFileDeletionView.isShowing);
        assertTrue(apk.exists());
    }

    @Test
    public void installOffersToDeleteTheAppsDownloadedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = downloadedApk(app);

        // Android hands the install broadcast to the manifest's PackageChangeReceiver, which passes the
        // package to the install hub (Robolectric's own delivery drops the filter's package scheme).
        new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        Waits.until(Duration.ofMillis(50), () -> InstalledApkFileDeletionView.isShowing);
        assertTrue(InstalledApkFileDeletionView.isShowing);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService("window"));
        InstalledApkFileDeletionView view = (InstalledApkFileDeletionView) windows.getViews().get(0);
        String size = new FileSize(apk.length()).display;
        assertEquals(app.getString(R.string.p2, app.getPackageName(), size), view.messageView.getText().toString());

        view.findViewById(R.id.apk_deletion_delete).performClick();
        assertFalse(apk.exists());
        assertFalse(InstalledApkFileDeletionView.isShowing);
        assertEquals(app.getString(R.string.q0, size), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstalledAppThatTheConfigSuggestsToLockGetsThePrivacyRiskAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> suggested = new HashMap<>();
        suggested.put("PackageName", "com.chat.app");
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        Object bundled = config.get(null);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("Modules",
                Collections.singletonMap("AppLock", Collections.singletonMap("SuggestLockApps", Collections.singletonList(suggested))))));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        HashMap<String, Integer> weights = new HashMap<>();
        weights.put("PrivacyRisk", 100);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        try {
            InstallEventHub.getInstance().listeners.chooseContent("com.other.app", weights);
            assertTrue(windows.getViews().isEmpty());
            InstallEventHub.getInstance().listeners.chooseContent("com.chat.app", weights);
            assertTrue(((PrivacyRiskView) windows.getViews().get(0)).isShowing);
        } finally {
            config.set(null, bundled);
        }
    }
}
