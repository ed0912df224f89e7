package com.ralrilin.privacy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WhoStealDataTest {

    /** The data thieves page lists the apps it is given, across the list, all selected; Trust moves them to the trusted list. */
    @Test
    public void trustedAppsLeaveTheListAndAreStored() {
        ArrayList<AppBackgroundUsageInfo> apps = new ArrayList<>(Arrays.asList(
                new AppBackgroundUsageInfo("com.example.maps", 5000, 100),
                new AppBackgroundUsageInfo("com.example.video", 9000, 200)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhoStealDataActivity.class)
                .putParcelableArrayListExtra("EXTRA_DETAIL_DATA", apps);
        WhoStealDataActivity activity = Robolectric.buildActivity(WhoStealDataActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.aqo);
        assertEquals(2, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        assertEquals("a row spans the list between its spacings", list.getWidth() - 2 * row.getLeft(), row.getWidth());

        activity.findViewById(R.id.aqu).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(TrustedAppsStore.getTrustedApps().containsAll(Arrays.asList("com.example.maps", "com.example.video")));
        assertEquals(Long.valueOf(200), TrustedAppsStore.getUsage().get("com.example.video"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aqn).getVisibility());
    }
}
