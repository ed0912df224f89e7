package com.bridazo.test.module.smartdock.notification;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;
import com.ralrilin.privacy.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartDockUserPresentDynamicContentTest {

    /** The dock's content, kept until the user is present, opens its settings page or the app it names. */
    @Test
    public void launchOpensTheDockSettingsOrTheNamedApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        new SmartDockUserPresentDynamicContent(3).launch();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartDockSettingActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(SmartDockSettingActivity.class, settings).setup();

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.chat";
        main.activityInfo.name = "com.example.chat.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage("com.example.chat"), main);
        new SmartDockUserPresentDynamicContent(2, "com.example.chat").launch();
        assertEquals("com.example.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        new SmartDockUserPresentDynamicContent(2, "com.example.absent").launch();
        assertNull("no launch intent, nothing opens", shadowOf(app).getNextStartedActivity());
    }
}
