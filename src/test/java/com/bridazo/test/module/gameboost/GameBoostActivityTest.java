package com.bridazo.test.module.gameboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.FeatureListAdapter;
import com.ralrilin.privacy.FeatureListPresenter;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class GameBoostActivityTest {

    private static void installGame(String packageName) {
        installGame(packageName, "Racer");
    }

    private static void installGame(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(null, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void sideBarOpensGameBoostWhichFindsTheGameAndLaunchesIt() throws Exception {
        installGame("com.example.racer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        List<FeatureListAdapter.FeatureItem> items = sideBar.getItems();
        int game = 0;
        while (items.get(game).id != 7) {
            game++;
        }
        sideBar.handleItemClick(game);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GameBoostActivity.class.getName(), open.getComponent().getClassName());

        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.a2p);
        // The installed games are looked up on a worker thread and listed on the main thread.
        Waits.until(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(GameBoostProvider.getGames().toString(), "[com.example.racer]");

        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Racer", ((TextView) first.itemView.findViewById(R.id.a2j)).getText().toString());

        // The boost ball stops the background apps and locks the boost for a while.
        activity.findViewById(R.id.a2b).performClick();
        assertTrue(GameBoostUtils.isBoostLocked());

        first.itemView.findViewById(R.id.a2i).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.racer", launch.getComponent().getPackageName());
        assertEquals(1, GameBoostProvider.getLaunchCount("com.example.racer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void gameFolderShortcutOpensThePopPageWithTheGames() {
        installGame("com.example.racer");
        GameBoostProvider.saveGames(java.util.Collections.singletonList("com.example.racer"));
        GameBoostProvider.commit();
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        activity.findViewById(R.id.a2d).performClick();
        // A second press finds the folder pinned and keeps the one shortcut, enabled.
        activity.findViewById(R.id.a2d).performClick();
        List<android.content.pm.ShortcutInfo> pinned = RuntimeEnvironment.getApplication()
                .getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertTrue(pinned.get(0).isEnabled());
        Intent folder = pinned.get(0).getIntent();
        assertEquals(GameBoostPopActivity.class.getName(), folder.getComponent().getClassName());

        GameBoostPopActivity pop = Robolectric.buildActivity(GameBoostPopActivity.class, folder).setup().get();
        // The game and the add-game tile.
        assertEquals(2, ((RecyclerView) pop.findViewById(R.id.a1z)).getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void usedGamesSortFirstAndSelectedGamesAreRemoved() {
        installGame("com.example.alpha", "Alpha");
        installGame("com.example.beta", "Beta");
        GameBoostProvider.saveGames(java.util.Arrays.asList("com.example.alpha", "com.example.beta"));
        GameBoostProvider.commit();
        GameBoostProvider.markLaunchStart("com.example.beta");
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.a2p);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Beta", ((TextView) first.findViewById(R.id.a2j)).getText().toString());

        first.findViewById(R.id.a2i).performLongClick();
        activity.findViewById(R.id.a2q).performClick();
        assertEquals("[com.example.alpha]", GameBoostProvider.getGames().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aGameLongPressedTwiceIsDeselectedByOneTapAndKept() {
        installGame("com.example.alpha", "Alpha");
        installGame("com.example.zulu", "Zulu");
        GameBoostProvider.saveGames(java.util.Arrays.asList("com.example.alpha", "com.example.zulu"));
        GameBoostProvider.commit();
        GameBoostProvider.markLaunchStart("com.example.zulu");
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.a2p);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        // The used game sorts first, however far apart the names are.
        assertEquals("Zulu", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a2j)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a2i).performLongClick();
        for (int i = 0; i < 2; i++) {
            list.measure(1000, 1000);
            list.layout(0, 0, 1000, 1000);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a2i).performLongClick();
        }
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a2i).performClick();
        activity.findViewById(R.id.a2q).performClick();
        assertEquals("[com.example.zulu]", GameBoostProvider.getGames().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
