package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lock theme whose package is not installed draws with the app's own pattern colors. */
@RunWith(RobolectricTestRunner.class)
public class LockThemeResourcesTest {

    @Test
    public void missingThemeFallsBackToAppColors() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LockThemeResources theme = new LockThemeResources("com.example.missing.theme", 0, false);
        assertEquals(res.getColor(R.color.b0), theme.getConnectingLineColor());
        assertEquals(res.getColor(R.color.b0), theme.getConfirmLineColor());
        assertEquals(res.getColor(R.color.b1), theme.getWrongLineColor());
    }

    /** With an installed theme, a change of the lock type in settings reloads the theme's set for the new type. */
    @Test
    public void installedThemeFollowsLockTypeChange() {
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.oneapp.max.applock.theme.blue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(theme);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_app_lock_theme")
                .putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", theme.packageName);
        AppLockSettings.setLockType(AppLockSettings.TYPE_PATTERN);
        LockSettings.getInstance().turnOnAppLock2();
        ShadowLooper.idleMainLooper();

        AppLockSettings.setLockType(AppLockSettings.TYPE_PIN);
        ShadowLooper.idleMainLooper();
        assertEquals(AppLockSettings.TYPE_PIN, ThemeManager.getInstance().resources.styleType);
    }
}
