package com.bridazo.test.module.memoryboost.ignorelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListAddingActivityTest {

    private static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void checkedAppsAreAddedAndIgnoredOnesAreNotOfferedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.trello");
        install(context, "com.todoist");
        NormalBoostProvider.addToIgnoreList(context, new ArrayList<>(Arrays.asList("com.todoist")));

        IgnoreListAddingActivity activity = Robolectric.buildActivity(IgnoreListAddingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.cq);
        IgnoreListAdapter adapter = (IgnoreListAdapter) list.getAdapter();
        int trello = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(!adapter.getItem(i).packageName.equals("com.todoist"));
            if (adapter.getItem(i).packageName.equals("com.trello")) {
                trello = i;
            }
        }
        adapter.getView(trello, null, list).performClick();
        activity.findViewById(R.id.pf).performClick();

        assertEquals(Arrays.asList("com.todoist", "com.trello"), NormalBoostProvider.getIgnoreList(context));
        assertTrue(activity.isFinishing());
    }
}
