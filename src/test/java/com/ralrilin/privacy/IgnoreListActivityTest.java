package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {

    @Test
    public void ignoredAppsShowUninstalledOnesGoAndASwipeTakesOneOffTheList() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        IgnoreListStore.addIgnoreApp(context, "com.example.game");
        IgnoreListStore.addIgnoreApp(context, "com.example.gone");

        IgnoreListActivity activity = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.aax);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("com.example.game"), IgnoreListStore.getIgnoreAppList(context));

        // What the list does when the row is swiped away.
        activity.onItemSwipe(0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(IgnoreListStore.getIgnoreAppList(context).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adr).getVisibility());
    }

    @Test
    public void aResumeShowsTheIgnoreListAsItNowStands() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addPackage("com.example.game");
        shadowOf(context.getPackageManager()).addPackage("com.example.chat");
        ActivityController<IgnoreListActivity> controller = Robolectric.buildActivity(IgnoreListActivity.class).setup();
        View empty = controller.get().findViewById(R.id.adr);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // An app is ignored elsewhere, then another takes its place; the screen resumes each time.
        IgnoreListStore.addIgnoreApp(context, "com.example.game");
        controller.pause().resume();
        assertEquals(View.GONE, empty.getVisibility());
        IgnoreListStore.removeIgnoreApp(context, "com.example.game");
        IgnoreListStore.addIgnoreApp(context, "com.example.chat");
        controller.pause().resume();
        IgnoredAppAdapter adapter = (IgnoredAppAdapter) ((RecyclerView) controller.get().findViewById(R.id.aax)).getAdapter();
        assertEquals("com.example.chat", ((IgnoredAppAdapter.IgnoredAppItem) adapter.getItem(0)).packageName);
    }
}
