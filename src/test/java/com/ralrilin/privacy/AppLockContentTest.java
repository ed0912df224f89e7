package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app lock done-page content: its provider's rule, the done page it opens, its card's button. */
@RunWith(RobolectricTestRunner.class)
public class AppLockContentTest {

    @Test
    public void opensTheDonePageAndTheAppPicker() {
        AppLockRecommendProvider provider = new AppLockRecommendProvider();
        // The config turns it on; it waits until the app lock is on.
        assertFalse(provider.isValid());
        com.bridazo.test.module.appprotect.AppLockProvider.enableAppLock();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore store = PreferenceStore.get(host, AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
        int promoted = store.getInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, 0);
        // A job's end picks the done page content that the application registered.
        DonePageUtils.startDonePage(host, "JunkClean", "Junk Clean", "120 MB cleaned", "");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AppLockDoneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("JunkClean", page.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(promoted + 1, store.getInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, 0));

        final List<String> results = new ArrayList<>();
        View card = provider.getContentView().createView(new StringConsumer() {
            @Override
            public void accept(String value) {
                results.add(value);
            }
        });
        card.findViewById(R.id.a8x).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecurityIssueListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("[AppLock]", results.toString());
    }
}
