package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.ralrilin.privacy.AppLockManager;
import com.ralrilin.privacy.AppLockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockProviderTest {

    /** The secret in use follows the lock type: the last saved kind wins, and switching the type switches the secret. */
    @Test
    public void secretFollowsLockType() {
        assertFalse(AppLockProvider.isPasswordAlreadySet());
        AppLockProvider.savePattern("0125");
        AppLockProvider.savePin("1234");
        assertEquals(AppLockProvider.TYPE_PIN, AppLockManager.getLockType());
        assertEquals("1234", AppLockManager.getTruePassword());
        AppLockSettings.setLockType(AppLockProvider.TYPE_PATTERN);
        assertEquals("0125", AppLockManager.getTruePassword());
        assertTrue(AppLockProvider.isPasswordAlreadySet());
    }

    /** Locked apps wait for usage access; granting it turns the lock on only if apps wait for it. */
    @Test
    public void usageAccessGrantTurnsOnWaitingLock() {
        AppLockProvider.onUsageAccessGranted();
        assertFalse(AppLockProvider.isAppLockEnabled());
        AppLockProvider.lockApp("com.example.mail");
        AppLockProvider.setWaitingForUsageAccess();
        assertEquals(1, AppLockSettings.getUnauthorizedCount());
        AppLockProvider.onUsageAccessGranted();
        assertTrue(AppLockSettings.isAppLockEnabled());
        assertEquals(0, AppLockSettings.getUnauthorizedCount());
        assertTrue(AppLockProvider.getFirstEnableTime() > 0);
        AppLockProvider.unlockApp("com.example.mail");
        assertFalse(AppLockManager.isAppLocked("com.example.mail"));
    }

    /** The reset route and the two meanings of "lock mode": the secret type here, the relock mode in AppLockManager. */
    @Test
    public void resetRouteAndLockModes() {
        assertFalse(AppLockManager.isPasswordResetEnabled());
        AppLockProvider.setEmailState(1);
        assertTrue(AppLockManager.isResetAllowed());
        AppLockProvider.savePin("0000");
        AppLockProvider.setRelockType(1);
        assertEquals(AppLockProvider.TYPE_PIN, AppLockProvider.getLockMode());
        assertEquals(1, AppLockManager.getLockMode());
        assertTrue(AppLockSettings.isScreenOffLockEnabled());
    }

    /** The PIN dots: the fourth digit reports the PIN, extra digits are ignored, a wrong PIN is wiped a moment later. */
    @Test
    public void pinIndicatorReportsFourDigitsAndWipesWrongPin() {
        final List<String> pins = new ArrayList<>();
        PINIndicatorView indicator = new PINIndicatorView(RuntimeEnvironment.getApplication());
        indicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                pins.add(pin);
            }
        });
        for (int digit : new int[]{1, 0, 4, 4, 9}) {
            indicator.addDigit(digit);
        }
        assertEquals(1, pins.size());
        assertEquals("1044", pins.get(0));
        indicator.setState(3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        indicator.addDigit(7);
        indicator.deleteDigit();
        for (int digit : new int[]{5, 6, 7, 8}) {
            indicator.addDigit(digit);
        }
        assertEquals("5678", pins.get(1));
    }
}
