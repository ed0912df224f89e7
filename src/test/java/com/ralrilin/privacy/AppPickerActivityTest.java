package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPickerActivityTest {

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Apps already whitelisted or known to the filter rule are not offered; checked apps are added on confirm. */
    @Test
    public void checkedAppsJoinTheWhitelist() {
        install("com.example.memo");
        install("com.example.mail");
        install("com.xiaomi.market");
        AlarmStore.addToWhitelist(Arrays.asList("com.example.mail"));

        AppPickerActivity activity = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.c6);
        List<String> offered = new ArrayList<>();
        int memo = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String packageName = ((AppPickerAdapter.AppItem) list.getAdapter().getItem(i)).packageName;
            offered.add(packageName);
            if (packageName.equals("com.example.memo")) {
                memo = i;
            }
        }
        assertTrue(offered.contains("com.example.memo"));
        assertTrue(!offered.contains("com.example.mail") && !offered.contains("com.xiaomi.market"));

        ((CheckBox) list.getAdapter().getView(memo, null, new FrameLayout(activity)).findViewById(R.id.yo)).setChecked(true);
        activity.findViewById(R.id.kg).performClick();

        assertEquals(Arrays.asList("com.example.mail", "com.example.memo"), AlarmStore.getWhitelist());
        assertTrue(activity.isFinishing());
    }
}
