package com.bridazo.test.module.whostealdata.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TrustedAppsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataThievesUserPresentDynamicContentTest {

    @Test
    public void onUnlockTheDonePageTellsHowManyAppsWereStoppedAndTheirUseIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<AppBackgroundUsageInfo> apps = new ArrayList<>(Arrays.asList(
                new AppBackgroundUsageInfo("com.example.video", 5000L, 100L),
                new AppBackgroundUsageInfo("com.example.chat", 3000L, 200L)));
        new DataThievesUserPresentDynamicContent(apps).launch();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_DONE_PAGE", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(app.getString(R.string.ja, 2), main.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE"));
        assertEquals(Long.valueOf(200L), TrustedAppsStore.getUsage().get("com.example.chat"));
    }
}
