package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsInventoryListenerTest {

    /** The store's inventory decides the remove-ads flag; the manager's listeners hear of each answer. */
    @Test
    public void inventoryWithoutTheProductClearsTheRemoveAdsFlag() {
        AppContext.init(RuntimeEnvironment.getApplication());
        final int[] updates = {0};
        RemoveAdsManager manager = RemoveAdsManager.getInstance();
        manager.listeners.add(new RemoveAdsManager.EmptyPurchaseListener() {
            @Override
            public void onStatusUpdated() {
                updates[0]++;
            }
        });
        RemoveAdsInventoryListener listener = new RemoveAdsInventoryListener(manager);

        // Paid, set by the test alone.
        Inventory paid = new Inventory();
        paid.addPurchase(new Purchase("com.ralrilin.privacy", RemoveAdsManager.lifetimeProductId, "{}"));
        listener.onQuerySucceeded(paid);
        assertTrue(RemoveAdsManager.isRemoveAdsPurchased());

        listener.onQuerySucceeded(new Inventory());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoveAdsManager.isRemoveAdsPurchased());
        assertEquals(2, updates[0]);
    }
}
