package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiBoostActivityTest {

    static Intent nextScreen(android.app.Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Waits.until(Duration.ofMillis(100), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutAConnectionTheScanEndsOnTheDonePage() throws Exception {
        // As NotificationRouter.openWifiBoostPage opens it; the ping finds no network here.
        WifiBoostActivity scan = Robolectric.buildActivity(WifiBoostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity.class)).setup().get();
        Intent done = nextScreen(scan);
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("WifiBoost", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void boostStopsTheCheckedAppsAndRecordsTheClean() throws Exception {
        ArrayList<WifiBoostItemData> apps = new ArrayList<>();
        apps.add(new WifiBoostItemData(new HSAppMemory("com.example.video", 50L * 1024 * 1024), 300000));
        apps.add(new WifiBoostItemData(new HSAppMemory("com.example.music", 20L * 1024 * 1024), 100000));
        WifiBoostActivity2 result = Robolectric.buildActivity(WifiBoostActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity2.class)
                        .putParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST", apps)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.aaw);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        result.findViewById(R.id.gv).performClick();
        Intent done = nextScreen(result);

        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(WifiBoostProvider.isRealCleanInCurrentSession());
    }

    @Test
    public void theDonePagesWifiBoostCardOpensTheBoostUntilABoostOfThisSession() {
        RecyclerView list = cardListAfterJunkClean();
        List<? extends DonePageCard> cards = ((DonePageAdapter) list.getAdapter()).items;
        int at = 0;
        while (!"WifiBooster".equals(cards.get(at).getName())) {
            at++;
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertEquals(WifiBoostActivity.class.getName(),
                shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());

        WifiBoostProvider.setRealCleanInCurrentSession(true);
        for (DonePageCard card : ((DonePageAdapter) cardListAfterJunkClean().getAdapter()).items) {
            assertFalse("WifiBooster".equals(card.getName()));
        }
    }

    private static RecyclerView cardListAfterJunkClean() {
        android.app.Activity job = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DonePageLauncher.launch(job, "JunkClean", "JunkClean", "Optimized", "");
        android.app.Activity donePage = Robolectric.buildActivity(DonePageListActivity.class,
                shadowOf(job).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) donePage.findViewById(R.id.xb);
    }
}
