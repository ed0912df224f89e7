package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Before
    public void freshTracker() throws Exception {
        // The tracker is a process singleton; each test runs in a new application.
        Field instance = SessionTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static int sessionIdSeenByApp() {
        return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1);
    }

    /** The first screen starts a session that the app's session monitor hears; leaving by back ends it at once. */
    @Test
    public void screenStartsSessionAndBackEndsIt() {
        ActivityController<BaseActivity2> screen = Robolectric.buildActivity(BaseActivity2.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(SessionReporter.isSessionStart());
        assertEquals(1, sessionIdSeenByApp());

        screen.get().onBackPressed();
        screen.pause().stop();
        ShadowLooper.idleMainLooper();
        assertFalse(SessionReporter.isSessionStart());
        assertTrue(PreferenceStore.of(AppContext.getContext()).getLong("hs.app.session.last_session_end_time") > 0);
    }

    /** Leaving another way keeps the session until the end alarm fires; the next start is a new session. */
    @Test
    public void stopWithoutBackEndsOnTimeoutAndNextStartCountsOn() {
        ActivityController<BaseActivity2> screen = Robolectric.buildActivity(BaseActivity2.class).setup();
        screen.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(SessionReporter.isSessionStart());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hs.app.session.PENDING_SESSION_END"));
        ShadowLooper.idleMainLooper();
        assertFalse(SessionReporter.isSessionStart());

        screen.start();
        ShadowLooper.idleMainLooper();
        assertEquals(2, sessionIdSeenByApp());
    }

    private static void session(String action, int id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hs.app.session." + action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("hs.app.session.SESSION_ID", id));
        ShadowLooper.idleMainLooper();
    }

    /** A Wi-Fi boost clean is still valid in a session that starts soon after the one it ended. */
    @Test
    public void wifiBoostCleanCarriesIntoTheNextSession() {
        session("SESSION_START", 1);
        WifiBoostProvider.setRealCleanInCurrentSession(true);
        session("SESSION_END", 1);
        assertFalse(WifiBoostProvider.isRealCleanInCurrentSession());
        assertTrue(WifiBoostProvider.getRealCleanSessionEndTime() > 0);

        session("SESSION_START", 2);
        assertTrue(WifiBoostProvider.isCleanValidInCurrentSession());
    }

    /** A session start, with ads not removed, restarts the done page's ad timing that a page has begun. */
    @Test
    public void sessionStartRestartsTheAdTiming() {
        SessionState.getInstance().sessionStartTime = 1L;
        SessionState.getInstance().pageStartTime = 1L;
        session("SESSION_START", 3);
        assertTrue(SessionState.getInstance().sessionStartTime > 1L);
        assertTrue(SessionState.getInstance().pageStartTime > 1L);
    }
}
