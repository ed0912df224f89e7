package com.bridazo.test.module.callassistant.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrilin.privacy.BlockListManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantManagerTest {

    /** Each blocker switch widens what a ringing call is ended for; a listed number matches in another format. */
    @Before
    public void setUp() {
        BlockListManager.prefs.getSharedPreferences().edit().clear().commit(); // the store outlives one test's application
    }

    @Test
    public void blockRules() {
        assertFalse(CallAssistantManager.shouldBlock("5550123"));
        assertFalse(CallAssistantManager.shouldBlock(null));

        BlockListManager.addToBlackList(Collections.singletonList("555-0123"));
        assertTrue(CallAssistantManager.shouldBlock("5550123"));
        assertFalse(CallAssistantManager.shouldBlock("5550124"));

        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", true);
        assertTrue(CallAssistantManager.shouldBlock(null));

        // without the contacts permission no number is a known contact
        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", true);
        assertTrue(CallAssistantManager.shouldBlock("5550124"));

        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS", false);
        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_ALL_NUMBERS", true);
        assertTrue(CallAssistantManager.shouldBlock("5550124"));
    }
}
