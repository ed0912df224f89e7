package com.bridazo.test.module.appinstallationmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRiskViewTest {

    /** Shown the way the install alert shows it: inflated, filled, added to the window. */
    private PrivacyRiskView show(String packageName) {
        Context app = RuntimeEnvironment.getApplication();
        PrivacyRiskView view = (PrivacyRiskView) LayoutInflater.from(app).inflate(R.layout.k5, null);
        view.setPackageName(packageName);
        view.windowManager.addView(view, view.layoutParams);
        view.isShowing = true;
        app.registerReceiver(view.homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        return view;
    }

    @Test
    public void lockNowLocksTheInstalledAppAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        String packageName = app.getPackageName();
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        PrivacyRiskView view = show(packageName);
        assertEquals(label, ((TextView) view.findViewById(R.id.a_2)).getText().toString());
        assertFalse(AppLockProvider.isAppLocked(packageName));

        view.findViewById(R.id.a_5).performClick();

        assertTrue(AppLockProvider.isAppLocked(packageName));
        assertFalse(view.isShowing);
        assertEquals(app.getString(R.string.privacy_risk_locked, label),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a7q)).getText().toString());
    }

    @Test
    public void homeKeyClosesWithoutLocking() {
        Context app = RuntimeEnvironment.getApplication();
        PrivacyRiskView view = show(app.getPackageName());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(view.isShowing);

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(view.isShowing);
        assertFalse(AppLockProvider.isAppLocked(app.getPackageName()));
    }
}
