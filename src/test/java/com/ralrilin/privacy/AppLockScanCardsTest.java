package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockScanCardsTest {

    static View findRow(RecyclerView list, int titleId, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View titleView = list.getChildAt(i).findViewById(titleId);
            if (titleView instanceof TextView && (title == null || title.equals(((TextView) titleView).getText().toString()))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ScanResultActivity openResult() {
        return Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0)).setup().get();
    }

    @Test
    public void lockedAppsShowTheAppLockSafeCardAndWithoutUsageAccessTheUnauthorizedCardGivesUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.enableAppLock();
        AppLockProvider.addLockedApp("com.chat.app");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        View safe = findRow((RecyclerView) openResult().findViewById(R.id.aay), R.id.ac5, app.getString(R.string.a2x));
        assertNotNull(safe);
        assertEquals(app.getResources().getQuantityString(R.plurals.a9, 1, 1), ((TextView) safe.findViewById(R.id.ac2)).getText().toString());

        // Without usage access the lock can't work: the danger card offers to give it up.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        View unauthorized = findRow((RecyclerView) openResult().findViewById(R.id.aay), R.id.al8, null);
        assertNotNull(unauthorized);
        unauthorized.findViewById(R.id.al7).performClick();
        assertFalse(AppLockProvider.isAppLockEnabled());
    }
}
