package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WhitelistActivityTest {

    @Test
    public void whitelistShowsInstalledAppsOpensThePickerAndASwipeRemovesOne() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        AlarmStore.addToWhitelist(Arrays.asList("com.example.game", "com.example.gone"));

        WhitelistActivity activity = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.wz);
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.bo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPickerActivity.class.getName(), picker.getComponent().getClassName());

        // What the list does when the row is swiped away.
        activity.onItemSwipe(0);
        assertEquals(Arrays.asList("com.example.gone"), AlarmStore.getWhitelist());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv).getVisibility());
    }
}
