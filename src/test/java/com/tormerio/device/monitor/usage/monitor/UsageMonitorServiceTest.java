package com.tormerio.device.monitor.usage.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tormerio.device.monitor.usage.UsageMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageMonitorServiceTest {

    @Test
    public void theUsageMonitorStartsTheServiceWhichRunsAndStopsTheAppMonitorOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        UsageMonitor.Holder.getInstance().start();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UsageMonitorService.class.getName(), start.getComponent().getClassName());

        UsageMonitorService service = Robolectric.buildService(UsageMonitorService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        AppUsageMonitor monitor = AppUsageMonitor.Holder.getInstance();
        assertTrue(monitor.isRunning.get());
        AppUsageMonitor.UsageTask task = monitor.usageTask;

        UsageMonitorService.stopAppUsageMonitor();
        Intent stop = shadowOf(app).getNextStartedService();
        service.onStartCommand(stop, 0, 2);
        assertFalse(monitor.isRunning.get());
        assertTrue(task.cancelled);
        assertNull(monitor.usageTask);
        assertFalse(AppUsageMonitor.monitoring);
    }
}
