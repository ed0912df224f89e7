package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Texts whose short names another version's screens read: each reader shows a text of its place, its arguments filled. */
@RunWith(RobolectricTestRunner.class)
public class OwnTextsTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachReaderShowsItsOwnTextWithItsArguments() {
        // The memory boost's done page: the app lock card's button.
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(job, "MemoryBoost", "MemoryBoost", "Optimized", "");
        Activity donePage = Robolectric.buildActivity(DonePageListActivity.class, shadowOf(job).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) donePage.findViewById(R.id.xb);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        int appLock = 0;
        while (!"AppLock".equals(((DonePageAdapter) list.getAdapter()).items.get(appLock).getName())) {
            appLock++;
        }
        TextView button = (TextView) list.findViewHolderForAdapterPosition(appLock).itemView.findViewById(R.id.akr);
        assertEquals("Lock now", button.getText().toString());

        // The side bar's Feedback: the rate dialog names the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        int feedback = 0;
        while (sideBar.getItems().get(feedback).id != 13) {
            feedback++;
        }
        sideBar.handleItemClick(feedback);
        assertEquals("Enjoying " + main.getString(R.string.app_name) + "? Rate it on Google Play and tell us what you think.",
                text(ShadowDialog.getLatestDialog(), R.id.a2o));

        // The junk rate alert tells the size that was cleaned.
        JunkScanResult scan = BoostTaskManager.getInstance().scanResult;
        scan.appCaches.add(new HSAppJunkCache("com.some.app", "/sdcard/Android/data/com.some.app/cache", 21L * 1024 * 1024, true));
        scan.finish();
        new JunkRateAlertRule().show(main);
        scan.clear();
        assertEquals(new FileSize(21L * 1024 * 1024).display + " of junk cleaned. Do you like the app?",
                text(ShadowDialog.getLatestDialog(), R.id.aae));

        // The security promotion over a vulnerability count.
        IgnoreListStore.saveIssueCount(main, 2);
        SecurityPromoteActivity promote = Robolectric.buildActivity(SecurityPromoteActivity.class,
                new Intent(main, SecurityPromoteActivity.class)).setup().get();
        assertEquals("Your phone is at risk", ((TextView) promote.findViewById(R.id.amp)).getText().toString());
    }
}
