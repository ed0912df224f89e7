package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.CpuCooldownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    private static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scanListsTheHeatingAppsAndCoolSendsTheCheckedOnesToTheCoolDown() {
        Context context = RuntimeEnvironment.getApplication();
        for (String packageName : new String[]{"com.example.game", "com.example.chat"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = packageName;
            app.applicationInfo = new android.content.pm.ApplicationInfo();
            app.applicationInfo.packageName = packageName;
            shadowOf(context.getPackageManager()).installPackage(app);
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.chat", 22, new String[]{"com.example.chat"})));

        CpuCoolerActivity2 scan = Robolectric.buildActivity(CpuCoolerActivity2.class, new Intent(context, CpuCoolerActivity2.class)).setup().get();
        // The scan circle is on the phone screen.
        assertTrue(scan.findViewById(R.id.ly).getGlobalVisibleRect(new android.graphics.Rect()));
        idle(150);
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(CpuCoolerPage.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("EXTRA_KEY_FROM_SCAN", false));

        CpuCoolerPage page = Robolectric.buildActivity(CpuCoolerPage.class, result).setup().get();
        idle(10);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.aat);
        // The app group and its two apps, on screen; a tap on the chat app's box unchecks it.
        assertEquals(3, list.getAdapter().getItemCount());
        View chatRow = list.getLayoutManager().findViewByPosition(2);
        assertEquals("com.example.chat", ((TextView) chatRow.findViewById(R.id.e9)).getText().toString());
        OwnLayoutsTest.tap(page, chatRow.findViewById(R.id.aju));

        // Without accessibility the button first asks for it; cancelling goes on to the cool down.
        page.findViewById(R.id.hs).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(5);
        Intent coolDown = shadowOf(page).getNextStartedActivity();
        assertEquals(CpuCooldownActivity.class.getName(), coolDown.getComponent().getClassName());
        assertEquals(Collections.singletonList("com.example.game"), coolDown.getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST"));
        assertTrue(page.isFinishing());
    }
}
