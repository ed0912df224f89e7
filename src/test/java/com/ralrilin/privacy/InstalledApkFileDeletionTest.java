package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InstalledApkFileDeletionTest {

    @Test
    public void installOffersToDeleteTheAppsDownloadedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The build's own package file stands for a downloaded APK of this package.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());

        // As PackageChangeMonitor hands an installed package to the install hub.
        HashMap<String, Integer> weights = new HashMap<>();
        weights.put("InstalledApkFileDeletion", 100);
        InstallEventHub.getInstance().listeners.chooseContent(app.getPackageName(), weights);
        for (int i = 0; i < 300 && !InstalledApkFileDeletionView.isShowing; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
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
}
