package com.bridazo.test.module.security.scanresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SplitLayoutTapTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SecurityIgnoreListActivityTest {

    @Test
    public void listsInstalledIgnoredAppsDropsGoneOnesAndRemovesOnTap() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).installPackage(info);
        SecurityProvider.addAppToIgnoreList(context, "com.example.notes");
        SecurityProvider.addAppToIgnoreList(context, "com.example.uninstalled");

        SecurityIgnoreListActivity activity = Robolectric.setupActivity(SecurityIgnoreListActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.anq);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList("com.example.notes"), SecurityProvider.getIgnoreList(context));
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.security_ignore_name)).getText().toString());

        SplitLayoutTapTest.tap(activity.getWindow().getDecorView(), row.findViewById(R.id.security_ignore_remove));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SecurityProvider.getIgnoreList(context).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arx).getVisibility());
    }
}
