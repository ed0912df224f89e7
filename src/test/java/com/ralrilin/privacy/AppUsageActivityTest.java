package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {

    /** The fast boost screen stops the apps it is handed in its intent. */
    @Test
    public void stopsTheListedApps() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        ArrayList<HSAppUsageInfo> apps = new ArrayList<>();
        apps.add(new HSAppUsageInfo("com.example.game"));
        Robolectric.buildActivity(AppUsageActivity.class, new Intent(context, AppUsageActivity.class)
                .putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
    }
}
