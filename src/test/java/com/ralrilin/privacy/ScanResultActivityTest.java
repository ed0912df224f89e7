package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.security.ScanResultHolder;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.scanresult.SecurityIgnoreListActivity;
import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    static View findCard(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.yh);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The result screen as the scan screen opens it after finding the signature app. */
    static ActivityController<ScanResultActivity> openWithFoundVirus(Application app) {
        SecurityScannerTest.install(app, "com.eicar.antivirus.test", false);
        ScanResultHolder.getInstance().threats.add(new HSSecurityInfo("com.eicar.antivirus.test", "Eicar",
                "EICAR-Test-File", "Virus", 3, new ArrayList<String>()));
        return Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0)).setup();
    }

    @Test
    public void ignoringTheFoundVirusPutsItOnTheIgnoreListAndTheMenuOpensThatList() {
        Application app = RuntimeEnvironment.getApplication();
        ScanResultActivity activity = openWithFoundVirus(app).get();
        assertEquals("1", ((TextView) activity.findViewById(R.id.alz)).getText().toString());

        View card = findCard((RecyclerView) activity.findViewById(R.id.aay), "Eicar");
        assertNotNull(card);
        card.findViewById(R.id.ag_).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertTrue(IgnoreListStore.getIgnoreAppList(app).contains("com.eicar.antivirus.test"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.alz)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.aex);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityIgnoreListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The real-time protection card, shown while that protection is off, turns it on. */
    @Test
    public void realTimeProtectionCardTurnsTheProtectionOn() {
        Application app = RuntimeEnvironment.getApplication();
        IgnoreListStore.setRealTimeEnabled(app, false);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0)).setup().get();
        View card = findCard((RecyclerView) activity.findViewById(R.id.aay), app.getString(R.string.a48));
        assertNotNull(card);
        card.findViewById(R.id.abj).performClick();
        assertTrue(IgnoreListStore.isRealTimeEnabled(app));
    }

    @Test
    public void resolveAllUninstallsTheFoundVirusAndClearsItsCard() {
        Application app = RuntimeEnvironment.getApplication();
        ScanResultActivity activity = openWithFoundVirus(app).get();
        findCard((RecyclerView) activity.findViewById(R.id.aay), "Eicar");
        activity.findViewById(R.id.aet).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.eicar.antivirus.test", uninstall.getDataString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.alz)).getText().toString());
        // The config suggests apps to lock: the pass then stops at the app lock's offer until it is taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.al0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(ScanResultHolder.getInstance().threats.isEmpty());
    }

    /** The card's uninstall opens the uninstaller; the virus and its card stay until the app is really gone. */
    @Test
    public void uninstallKeepsTheVirusUntilTheAppIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.addVirusAppPackageName(app, "com.eicar.antivirus.test");
        ActivityController<ScanResultActivity> controller = openWithFoundVirus(app);
        findCard((RecyclerView) controller.get().findViewById(R.id.aay), "Eicar").findViewById(R.id.abj).performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, ScanResultHolder.getInstance().threats.size());
        assertEquals(1, SecurityProvider.getVirusAppPackageCount(app));
        assertEquals("1", ((TextView) controller.get().findViewById(R.id.alz)).getText().toString());

        shadowOf(app.getPackageManager()).removePackage("com.eicar.antivirus.test");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(ScanResultHolder.getInstance().threats.isEmpty());
        assertEquals(0, SecurityProvider.getVirusAppPackageCount(app));
        assertEquals("0", ((TextView) controller.get().findViewById(R.id.alz)).getText().toString());
    }
}
