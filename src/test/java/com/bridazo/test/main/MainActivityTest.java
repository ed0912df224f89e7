package com.bridazo.test.main;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.FeatureListAdapter;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SecurityIssueListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import com.ralrilin.privacy.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher shows its status card, and the home page's app lock entry opens its page. */
    @Test
    public void homePageShowsStatusAndOpensAppLockEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(TextUtils.isEmpty(((TextView) main.findViewById(R.id.ms)).getText()));

        main.findViewById(R.id.dc).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SecurityIssueListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ENTRANCE_VALUE_SIDE_BAR", next.getStringExtra("INTENT_EXTRA_ENTRANCE"));
    }

    /** A side bar item opens its page once the drawer has closed. */
    @Test
    public void drawerItemOpensItsPageAfterTheDrawerCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The side bar is inflated on the inflater thread and added on the main looper.
        Waits.until(() -> main.findViewById(R.id.a0f) != null);
        ListView sideBar = main.findViewById(R.id.a0f);
        assertNotNull(sideBar);
        main.drawerLayout.openDrawer(GravityCompat.START, false);

        List<FeatureListAdapter.FeatureItem> items = main.sideBarPresenter.getItems();
        int about = 0;
        while (items.get(about).id != 16) {
            about++;
        }
        // Position 0 is the header.
        sideBar.performItemClick(sideBar, about + 1, 0);
        main.drawerLayout.closeDrawer(GravityCompat.START, false);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An app lock notification tapped while the main page is open locks the app that it names. */
    @Test
    public void appLockNotificationLocksItsAppWhenMainIsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.enableAppLock();
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent(app, MainActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
                .putExtra("EXTRA_PACKAGE_NAME", "com.example.chat")
                .putExtra("EXTRA_APP_LABEL", "Chat"));
        assertTrue(AppLockProvider.isAppLocked("com.example.chat"));
    }
}
