package com.bridazo.test.module.memoryboost.powerboost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrilin.privacy.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostBroadcastReceiverTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private void session(String action, int id) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra("hs.app.session.SESSION_ID", id);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cleanStaysValidIntoTheNextSessionOnlyWhileRecent() {
        session("hs.app.session.SESSION_START", 1);
        PowerBoostProvider.setRealCleanInCurrentSession(true);
        session("hs.app.session.SESSION_END", 1);
        assertFalse(PowerBoostProvider.isRealCleanInCurrentSession());

        session("hs.app.session.SESSION_START", 2);
        assertTrue(PowerBoostProvider.isCleanValidInCurrentSession());

        PowerBoostProvider.setRealCleanSessionEndTime(System.currentTimeMillis() - PowerBoostDataManager.CLEAN_VALID_DURATION - 1);
        session("hs.app.session.SESSION_START", 2);
        assertTrue("a repeated start of the same session changes nothing", PowerBoostProvider.isCleanValidInCurrentSession());
        session("hs.app.session.SESSION_START", 3);
        assertFalse(PowerBoostProvider.isCleanValidInCurrentSession());
    }
}
