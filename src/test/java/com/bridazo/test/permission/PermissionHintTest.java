package com.bridazo.test.permission;

import android.app.Activity;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;
import android.os.Process;
import android.content.Context;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionHintTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private Activity open(Intent intent) {
        return Robolectric.buildActivity(PermissionHintTipActivity.class, intent).setup().get();
    }

    @Test
    public void hintShowsTheDescriptionAndHidingClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        PermissionManager2.getInstance().showHintTip(app, "Turn on usage access", 1001);
        Intent shown = shadowApp.getNextStartedActivity();
        Activity hint = open(shown);
        ViewGroup container = hint.findViewById(R.id.agl);
        PermissionTipView tip = (PermissionTipView) container.getChildAt(0);
        assertEquals("Turn on usage access", tip.descriptionView.getText().toString());

        tip.performClick();
        assertTrue(hint.isFinishing());

        PermissionManager2.getInstance().onPermissionGranted();
        Intent hide = shadowApp.getNextStartedActivity();
        assertFalse(hide.hasExtra("EXTRA_PERMISSION_HINT_DESCRIPTION"));
        assertTrue(open(hide).isFinishing());
        // Once hidden, a second grant starts nothing.
        PermissionManager2.getInstance().hideHintTip();
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void otherTypesShowTheCardOrBanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionHintTipActivity.class)
                .putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", "Tap the switch")
                .putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 1003);
        ViewGroup container = open(intent).findViewById(R.id.agl);
        assertTrue(container.getChildAt(0) instanceof BannerTipView);
    }

    @Test
    public void appLaunchPageSendsTheUserToUsageAccessAndThanksOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionForAppLaunchFullActivity.start(launcher, false, "AppLaunch");
        Intent page = Shadows.shadowOf(launcher).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PermissionForAppLaunchFullActivity.class, page).setup().get();
        activity.findViewById(R.id.q0).performClick();
        assertTrue(activity.isFinishing());
        // The usage-access page opens with the hint over it.
        assertEquals(PermissionHintTipActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UsageAccessProcessActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.k_), ShadowToast.getTextOfLatestToast());
    }
}
