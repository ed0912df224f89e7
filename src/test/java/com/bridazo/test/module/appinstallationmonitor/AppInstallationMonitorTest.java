package com.bridazo.test.module.appinstallationmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkRule;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppInstallationMonitorTest {

    @Test
    public void uninstallShowsTheResidualJunkAndCleansIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app/files/save.dat");
        left.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(left);
        out.write(new byte[4096]);
        out.close();
        // As the work process starts it: the residual junk rule registered, then the monitor.
        AppUninstallRuleManager.getInstance().rules.addRule(new ResidualJunkRule());
        AppInstallationMonitor.Holder.getInstance();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.app")));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        ResidualJunkView alert = (ResidualJunkView) views.get(views.size() - 1);
        assertTrue(((TextView) alert.findViewById(R.id.a_c)).getText().toString().startsWith("com.gone.app left 4.0 KB"));

        alert.findViewById(R.id.a_i).performClick();
        Waits.until(() -> !left.exists());
        assertFalse(left.exists());

        alert.findViewById(R.id.a_j).performClick();
        assertEquals(views.size() - 1, windowManager.getViews().size());
    }

    @Test
    public void updatesAndAppsThatLeftNothingShowNoAlert() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.updated.app/files/a.dat");
        left.getParentFile().mkdirs();
        new FileOutputStream(left).close();
        AppUninstallRuleManager.getInstance().rules.addRule(new ResidualJunkRule());
        AppInstallationMonitor.Holder.getInstance();
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windowManager.getViews().size();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.updated.app")).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.clean.app")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, windowManager.getViews().size());
        assertTrue(left.exists());
    }
}
