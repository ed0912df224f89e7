package com.bridazo.test.module.donepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.junkmanager.JunkScanResult;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.BoostTaskManager;
import com.ralrilin.privacy.DonePageAdapter;
import com.ralrilin.privacy.DonePageCard;
import com.ralrilin.privacy.JunkCleanActivity;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SessionState;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DonePageLauncherTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void jobEndOpensDonePageThatShowsTheResultAndRecordsTheView() {
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(job, "JunkClean", "Junk Clean", "120 MB", "cleaned");

        Intent next = Shadows.shadowOf(job).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JunkClean", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));

        SessionState.getInstance().pageEndTime = -1;
        Activity donePage = Robolectric.buildActivity(DonePageListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The page's interstitial asked the "DonePage" placement for an ad (none fills here).
        assertTrue(SessionState.getInstance().pageEndTime > 0);

        assertEquals("120 MB", ((TextView) donePage.findViewById(R.id.ac0)).getText().toString());
        assertEquals("cleaned", ((TextView) donePage.findViewById(R.id.ac1)).getText().toString());
        // The entrance ran through to the list: the module's done page counts as viewed.
        assertEquals(1, DonePageManager.getDonePageViewedCount("JunkClean"));
    }

    @Test
    public void donePageListsTheOtherFeaturesCardsAndACardOpensItsFeature() {
        // The security card is offered while real-time protection is off.
        SecurityProvider.setRealTimeProtectionSwitch(RuntimeEnvironment.getApplication(), false);
        Activity donePage = openDonePageAfter("MemoryBoost");

        // The app config's card list of the memory boost, each card through its registered producer.
        assertEquals(Arrays.asList("JunkClean", "CpuCooler", "BatterySaver", "Security", "AppLock", "WifiBooster"),
                cardNames(donePage));

        RecyclerView list = (RecyclerView) donePage.findViewById(R.id.xb);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(JunkCleanActivity.class.getName(),
                Shadows.shadowOf(donePage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void junkThatTheLastScanFoundTakesTheJunkCardOff() {
        JunkScanResult scan = BoostTaskManager.getInstance().scanResult;
        scan.appCaches.add(new HSAppJunkCache("com.example.app", "/sdcard/example/cache", 5000L, true));
        scan.finish();
        try {
            assertFalse(cardNames(openDonePageAfter("MemoryBoost")).contains("JunkClean"));
        } finally {
            scan.clear();
        }
    }

    private static Activity openDonePageAfter(String moduleName) {
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(job, moduleName, moduleName, "Optimized", "");
        Activity donePage = Robolectric.buildActivity(DonePageListActivity.class,
                Shadows.shadowOf(job).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return donePage;
    }

    private static List<String> cardNames(Activity donePage) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) donePage.findViewById(R.id.xb);
        for (DonePageCard card : ((DonePageAdapter) list.getAdapter()).items) {
            names.add(card.getName());
        }
        return names;
    }
}
