package com.bridazo.test.module.memoryboost.ignorelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ralrilin.privacy.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {

    @Test
    public void listShowsIgnoredAppsDropsUninstalledOnesAndSwipeRemovesOne() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        NormalBoostProvider.addToIgnoreList(context, new ArrayList<>(Arrays.asList("com.example.game", "com.example.gone")));

        ActivityController<IgnoreListActivity> controller = Robolectric.buildActivity(IgnoreListActivity.class).setup();
        IgnoreListActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ignore_list_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("com.example.game"), NormalBoostProvider.getIgnoreList(context));

        activity.findViewById(R.id.ignore_list_add_button).performClick();
        Intent adding = shadowOf(activity).getNextStartedActivity();
        assertEquals(IgnoreListAddingActivity.class.getName(), adding.getComponent().getClassName());

        // What the list does when the row is swiped away.
        activity.onItemSwipe(0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(NormalBoostProvider.getIgnoreList(context).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ignore_list_empty_view).getVisibility());
    }
}
