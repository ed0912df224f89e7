package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bridazo.test.module.applockthemepage.themepage.AppLockThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** What the manifest grants other apps and Android: the permissions the app asks for, and the pages other apps open. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private final Set<String> asked = new TreeSet<>();

    private void ask(Activity activity, int button) {
        activity.findViewById(button).performClick();
        asked.addAll(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    /** Android refuses, without a dialog, a request for a permission that the manifest leaves out. */
    @Test
    public void permissionsTheScreensAskForAreDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ask(Robolectric.buildActivity(StoragePermissionGuideActivity.class).setup().get(), R.id.ui);
        ask(Robolectric.buildActivity(CallIdlePromoteActivity.class).setup().get(), R.id.a5g);
        asked.addAll(Arrays.asList(shadowOf(IntruderAlertTest.allowFirstLockAlert()).getLastRequestedPermission().requestedPermissions));
        assertEquals(7, asked.size());
        asked.removeAll(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
        assertEquals("not declared", "[]", asked.toString());
    }

    /** A theme app opens the lock themes page. */
    @Test
    public void themesPageOpensFromOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, AppLockThemesActivity.class), 0).exported);
    }
}
