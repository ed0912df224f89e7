package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpuContentCardTest {

    /** The app lock's CPU card cools on its button: the boost overlay scans and stops the running apps. */
    @Test
    public void coolButtonStopsTheRunningApps() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));
        final List<String> accepted = new ArrayList<>();
        View card = new CpuContentRule().getPresenter().createAppLockView(new StringConsumer() {
            @Override
            public void accept(String s) {
                accepted.add(s);
            }
        });

        card.findViewById(R.id.a90).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList("Cpu"), accepted);
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
    }
}
