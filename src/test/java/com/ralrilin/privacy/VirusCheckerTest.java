package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.module.security.SecurityProvider;
import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VirusCheckerTest {

    static HSSecurityInfo found(String type, int level) {
        return new HSSecurityInfo("com.example.app", "App", "Sample", type, level, new ArrayList<String>());
    }

    @Test
    public void onlyConfiguredTypesCountUnlessTheHugeEngineIsOn() {
        assertTrue(VirusChecker.isThreat(found("Trojan", 3)));
        assertFalse(VirusChecker.isThreat(found("Adware", 1)));
        assertFalse(VirusChecker.isThreat(found("", 0)));

        SecurityProvider.setHugeVirusEngine(RuntimeEnvironment.getApplication(), true);

        assertTrue(VirusChecker.isThreat(found("Adware", 1)));
        assertFalse(VirusChecker.isThreat(found("", 0)));
    }
}
