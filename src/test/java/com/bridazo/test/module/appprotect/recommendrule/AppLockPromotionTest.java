package com.bridazo.test.module.appprotect.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.ralrilin.privacy.AppLockActivity2;
import com.ralrilin.privacy.CpuCoolerManager;
import com.ralrilin.privacy.DonePageUtils;
import com.ralrilin.privacy.MemoryBoostProvider;
import com.ralrilin.privacy.PlacementLimiter;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SecurityIssueListActivity;
import com.ralrilin.privacy.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockPromotionTest {

    /** The promotion shows the installed suggested apps; its button opens the app lock guide and counts the click. */
    @Test
    public void promotionListsSuggestedAppsAndOpensGuide() throws Exception {
        install("com.example.chat");
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("Modules", Collections.singletonMap("AppLock",
                Collections.singletonMap("SuggestLockApps", Arrays.asList(
                        Collections.singletonMap("PackageName", "com.example.chat"),
                        Collections.singletonMap("PackageName", "com.example.absent")))))));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppLockForAppLaunchFullActivity.start(host, "AppLaunch");
        Intent started = shadowOf(host).getNextStartedActivity();
        AppLockForAppLaunchFullActivity page = Robolectric.buildActivity(AppLockForAppLaunchFullActivity.class, started).setup().get();
        assertEquals("1 app on your phone can be locked", ((TextView) page.findViewById(R.id.akd)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pu).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pv).getVisibility());

        page.findViewById(R.id.q0).performClick();
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideAppProtectedActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_app_lock_content", Context.MODE_PRIVATE)
                .getInt("APP_LOCK_CLICKED_COUNT", 0));
    }

    /** The other version's promotion dialog counts the installed apps that the shipped config suggests; its button opens the app list to lock, and both views and clicks are counted. */
    @Test
    public void promotionDialogOpensAppListAndCounts() {
        install("com.whatsapp");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppLockActivity2.start(host, "AppLaunchFull");
        AppLockActivity2 dialog = Robolectric.buildActivity(AppLockActivity2.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1 app on your phone can be locked", ((TextView) dialog.findViewById(R.id.a8y)).getText().toString());
        dialog.findViewById(R.id.l1).performClick();
        assertEquals(SecurityIssueListActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_app_lock_content", Context.MODE_PRIVATE);
        assertEquals(1, counts.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0));
        assertEquals(1, counts.getInt("APP_LOCK_CLICKED_COUNT", 0));
    }

    /** When neither boost nor CPU needs a promotion, the main page's back press offers the app lock; its button opens the app list. */
    @Test
    public void mainPageBackOffersAppLock() {
        MemoryBoostProvider.setRealCleanTime();
        CpuCoolerManager.markCooledDown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0 apps on your phone can be locked", ((TextView) dialog.findViewById(R.id.a8y)).getText().toString());
        dialog.findViewById(R.id.l1).performClick();
        assertEquals(SecurityIssueListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** Back on the main page from a done page, at the placement's turn (the sixth), the app lock is offered too. */
    @Test
    public void mainPageOffersAppLockAfterADonePage() throws Exception {
        // A new session: the process-wide limiter's count of the back press test's offer is over.
        Field shown = PlacementLimiter.class.getDeclaredField("shownCount");
        shown.setAccessible(true);
        shown.setInt(PlacementLimiter.SingletonHolder.getInstance(), 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 6);
        DonePageUtils.startDonePage(main.get(), "JunkClean", "Junk Clean", "120 MB", "cleaned");
        main.pause().resume();
        assertEquals("0 apps on your phone can be locked", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.a8y)).getText().toString());
    }

    /** Once the session's placement has been shown, the return from a done page at its turn offers nothing more. */
    @Test
    public void mainPageOffersNothingAfterADonePagePastTheLimit() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 6);
        PlacementLimiter.SingletonHolder.getInstance().recordShown();
        DonePageUtils.startDonePage(main.get(), "JunkClean", "Junk Clean", "120 MB", "cleaned");
        main.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
