/*
 * On click, ends any pending ForceStopTask held by the shared preference manager with code 1 and
 * "Canceled", then logs the clean page's disappear event every time.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.tormerio.device.clean.accessibility.AccessibilityTaskService;

final class CancelClickListener implements View.OnClickListener {
    final BatteryCleanWindow window;

    CancelClickListener(BatteryCleanWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        PreferenceModule manager = PreferenceModule.PreferenceManager.getInstance();
        if (manager.task != null) {
            ForceStopTask task = manager.task;

            task.finish(1, "Canceled");

            // A new connector binds the accessibility task service for the task, and the manager's
            // reference is cleared so a later click only logs.
            ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(AppContext.getContext(), AccessibilityTaskService.class), new TaskServiceConnection(task, connector));
            manager.task = null;
        }
        EventTracker.logEventWithParams("Battery_CleanPage_Disappear", new String[]{"DisappearWay", "Softback"});
    }
}
