package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.guide.AppLockGuideManager;
import com.bridazo.test.module.appprotect.guide.GuidePasswordSetActivity;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.AppLockHomeActivity;
import com.ralrilin.privacy.AppLockTest;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppProtectGuideTest {

    /** The guide: the chosen apps and a pattern drawn twice are stored, then the security question is asked and saved. */
    @Test
    public void guideStoresPatternAppsAndSecurityQuestion() {
        Intent question = patternGuideAsksSecurityQuestion(GuidePasswordSetActivity.class);
        SecurityQuestionSetActivity set = Robolectric.buildActivity(SecurityQuestionSetActivity.class, question).setup().get();
        ((EditText) set.findViewById(R.id.asi)).setText("Rex");
        View save = set.findViewById(R.id.asd);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(AppLockProvider.isSecurityQuestionConfigured());
        assertEquals(3, AppLockProvider.getForgetPasswordVerifyType());
        assertEquals(((TextView) set.findViewById(R.id.asa)).getText().toString(), AppLockProvider.getSecurityQuestion());
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    /** The white guide stores the pattern and the chosen apps the same way, then asks the security question. */
    @Test
    public void whiteGuideStoresPatternAndApps() {
        patternGuideAsksSecurityQuestion(com.bridazo.test.module.appprotect.guide.WhiteGuidePasswordSetActivity.class);
    }

    /** The white app picker preselects the suggested installed app; "Protect" keeps it and opens the white password page. */
    @Test
    public void whitePickerKeepsSuggestedAppForPasswordPage() throws Exception {
        android.content.pm.PackageInfo chat = new android.content.pm.PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.applicationInfo.packageName = "com.example.chat";
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        AppLockGuideManager.getInstance().setSelectedPackages(Collections.<String>emptySet());
        Intent start = new Intent().putStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST",
                new java.util.ArrayList<>(Collections.singletonList("com.example.chat")));
        android.app.Activity picker = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.guide.WhiteGuideAppProtectedActivity.class, start).setup().get();
        View protect = picker.findViewById(R.id.a3r);
        Waits.until(protect::isClickable);
        assertTrue(protect.isClickable());
        protect.performClick();
        assertEquals(com.bridazo.test.module.appprotect.guide.WhiteGuidePasswordSetActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singleton("com.example.chat"), AppLockGuideManager.getInstance().getSelectedPackages());
    }

    /** Opens the guide's password page for one chosen app, draws a pattern twice, returns the next step. */
    private static Intent patternGuideAsksSecurityQuestion(Class<? extends android.app.Activity> page) {
        AppLockGuideManager.getInstance().setSelectedPackages(Collections.singleton("com.example.photos"));
        android.app.Activity guide = Robolectric.buildActivity(page).setup().get();
        ShadowLooper.idleMainLooper();
        View pattern = guide.findViewById(R.id.a49);
        AppLockTest.draw(pattern, 4, 5, 8, 7);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shows(guide.getWindow().getDecorView(), "Confirm your pattern"));
        AppLockTest.draw(pattern, 4, 5, 8, 7);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(java.util.Arrays.toString(new byte[]{4, 5, 8, 7}), java.util.Arrays.toString(AppLockProvider.getPatternPassword().getBytes()));
        assertTrue(AppLockProvider.isAppLocked("com.example.photos"));
        Intent question = shadowOf(guide).getNextStartedActivity();
        assertEquals(SecurityQuestionSetActivity.class.getName(), question.getComponent().getClassName());
        return question;
    }

    /** Whether a shown TextView under the view has the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The self lock lets through only the stored PIN. */
    @Test
    public void selfLockOpensOnlyWithTheRightPin() {
        AppLockProvider.savePin("2468");
        assertOnlyPin2468Opens(Robolectric.buildActivity(SelfLockActivity.class).setup().get());
    }

    /** A wrong PIN keeps the lock; the stored 2468 closes it with RESULT_OK. */
    private static void assertOnlyPin2468Opens(android.app.Activity lock) {
        PINKeyboardView keyboard = (PINKeyboardView) lock.findViewById(R.id.agv);
        AppLockTest.press(keyboard, "1357");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(lock.isFinishing());
        AppLockTest.press(keyboard, "2468");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(lock.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** The white self lock: the right PIN lets through and, with a new intruder photo, brings up the alert. */
    @Test
    public void whiteSelfLockShowsIntruderAlertAfterUnlock() {
        AppLockProvider.savePin("2468");
        AppLockProvider.setNewIntruderPhoto(true);
        com.bridazo.test.module.appprotect.lockscreen.WhiteSelfLockActivity lock = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.lockscreen.WhiteSelfLockActivity.class).setup().get();
        assertOnlyPin2468Opens(lock);
        assertEquals(com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    /** The white password page opens on its pattern step. */
    @Test
    public void whitePasswordSetOpens() {
        com.bridazo.test.module.appprotect.settings.WhitePasswordSetActivity page = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.settings.WhitePasswordSetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.a49).getVisibility());
    }
}
