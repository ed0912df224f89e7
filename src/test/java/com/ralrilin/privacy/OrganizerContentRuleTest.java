package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The application registers the organizer's promotion with the done page, which opens it while it is valid. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerContentRuleTest {

    @Test
    public void donePageOpensTheOrganizerPromotionUntilItsDisplayCapIsReached() throws Exception {
        Map<String, Object> organizer = new HashMap<>();
        organizer.put("Enable", true);
        organizer.put("DisplayCountLimit", 1);
        Map<String, Object> rules = new HashMap<>();
        rules.put("Content", map("NotificationOrganizer", organizer));
        rules.put("PlacementsA", map("DonePage", map("Priority", map("NotificationOrganizer", 1))));
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, map("Application", map("ContentRecommendRule", rules)));

        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageUtils.startDonePage(job, "JunkClean", "Junk Clean", "120 MB", "cleaned");
        Intent promotion = shadowOf(job).getNextStartedActivity();
        assertEquals(PromoteOrganizerActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("JunkClean", promotion.getStringExtra("EXTRA_KEY_MODULE_NAME"));

        // Shown once, the promotion has used up its display count: the next done page is the card list.
        DonePageUtils.startDonePage(job, "JunkClean", "Junk Clean", "120 MB", "cleaned");
        assertEquals(DonePageListActivity.class.getName(), shadowOf(job).getNextStartedActivity().getComponent().getClassName());
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
