package com.bridazo.test.module.appmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void listsInstalledAppsWithSizesAndUninstalls() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        info.applicationInfo.sourceDir = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk"), 3 * 1024 * 1024).getPath();
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        AppManagerActivity activity = Robolectric.setupActivity(AppManagerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.uninstallFragment.getView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Game", ((TextView) row.findViewById(R.id.app_manager_name)).getText().toString());
        assertEquals("3.00MB", ((TextView) row.findViewById(R.id.app_manager_size)).getText().toString());

        row.findViewById(R.id.app_manager_action).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
    }

    @Test
    public void deletesAnApkFileFromItsPage() throws Exception {
        File apk = write(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 2048);
        AppManagerActivity activity = Robolectric.setupActivity(AppManagerActivity.class);
        for (int i = 0; i < 200 && activity.apkFilesFragment.getView() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = (RecyclerView) activity.apkFilesFragment.getView();
        Waits.until(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("old.apk", ((TextView) row.findViewById(R.id.app_manager_name)).getText().toString());

        row.findViewById(R.id.app_manager_action).performClick();
        assertFalse(apk.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
