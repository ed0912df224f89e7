package net.vallara.autopilot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrilin.privacy.AutopilotPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutopilotAssistServiceTest {

    @Test
    public void startsAndStopsOnlyWhenTheConfigAskedForIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();

        // No config answer stored yet: the service stays off.
        AutopilotAssistService.startAssistService(app);
        assertNull(shadowOf(app).getNextStartedService());

        AutopilotPrefs.setStartService(app, true);
        AutopilotAssistService.startAssistService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutopilotAssistService.class.getName(), started.getComponent().getClassName());

        AutopilotAssistService.stopAssistService(app);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AutopilotAssistService.class.getName(), stopped.getComponent().getClassName());
    }
}
