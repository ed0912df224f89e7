package com.ralrilin.privacy;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryContentCreatorTest {

    /** The smart locker's holder has the card; switched on, it still declines where Chrome's history can't be read (API 23 on). */
    @Test
    public void lockerCardDeclinesWhereChromeHistoryIsClosed() throws Exception {
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("Content", Collections.singletonMap("BrowsingHistory", Collections.singletonMap("Enable", true))))));
        ContentCardFactory2 creator = ContentCreatorHolder.getInstance().contentRegistry.contentCreators.get("BrowsingHistory");
        final Boolean[] offered = new Boolean[1];
        creator.loadContent(valid -> offered[0] = valid);
        Waits.until(Duration.ofMillis(10), () -> offered[0] != null);
        assertEquals(Boolean.FALSE, offered[0]);
        assertEquals(0, ScanUtils.getBrowsingHistoryCount(RuntimeEnvironment.getApplication()));
    }
}
