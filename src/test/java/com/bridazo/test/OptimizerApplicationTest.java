package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.recommend.banner.BannerRecommendRules;
import com.bridazo.test.module.setting.group.SettingGroup;
import com.bridazo.test.module.setting.group.SettingManager;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSPermission;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizerApplicationTest {

    /** The manifest's application starts, passes the consent gate and registers its settings and rules. */
    @Test
    public void startsMainProcess() {
        assertSame(RuntimeEnvironment.getApplication(), OptimizerApplication.getInstance());
        List<SettingGroup> groups = SettingManager.getInstance().groupProvider.getGroups();
        assertEquals(11, groups.size());
        assertEquals(R.string.setting_group_shortcut, groups.get(0).titleRes);
        assertEquals(false, groups.get(7).showTitle);
        assertTrue(BannerRecommendRules.Holder.getInstance().rules.size() > 0);
    }

    /** The home-key broadcast shows the leave hint once and remembers that it did. */
    @Test
    public void homeKeyShowsLeaveHintOnce() {
        Intent intent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_guide")
                .getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false));
    }

    /** A session start asks the store for the purchase state; the listeners hear it on the main thread. */
    @Test
    public void sessionStartTellsPurchaseListenersOnTheMainThread() {
        final Thread[] heardOn = new Thread[1];
        AdConfig.addListener(new AdConfig.EmptyPurchaseListener() {
            @Override
            public void onStatusUpdated() {
                heardOn[0] = Thread.currentThread();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(app.getPackageName()),
                HSPermission.getBroadcastPermission(app));
        // The receiver runs on the application's handler thread, then the answer comes to the main one.
        ShadowLooper.idleMainLooper();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                Shadows.shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), heardOn[0]);
    }
}
