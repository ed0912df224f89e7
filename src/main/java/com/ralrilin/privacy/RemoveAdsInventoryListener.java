/*
 * Handles inventory query results from BillingHelper. It syncs the remove-ads flag in the
 * optimizer_iap preference store with the inventory and notifies RemoveAdsManager's listeners on
 * its main handler. It also records or checks the stored purchased product id. On a failed query
 * the flag is cleared and listeners get onQueryFailed. On success the flag is set if any of the
 * eight product ids is held and cleared if none is, then listeners get onStatusUpdated. After
 * that, an empty stored id is filled from the inventory, and a stored id whose product is no
 * longer held logs a renew-failed event.
 */
package com.ralrilin.privacy;

public final class RemoveAdsInventoryListener implements BillingHelper.InventoryListener {
    final RemoveAdsManager manager;
    @Override
    public void onQueryFailed(int resultCode, String extraInfo) {
        PreferenceStore preferenceStore = PreferenceStore.open(AppContext.getContext(), "optimizer_iap");
        // Writes only when the value would change. A failed query leaves the flag false.
        if (preferenceStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
            preferenceStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
        }

        // Posted to the main looper so listeners run on the main thread, whatever thread delivers
        // the query result.
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // manager.listeners is a CopyOnWriteArrayList, so a listener may register or
                // unregister during this loop without breaking it.
                for (RemoveAdsManager.PurchaseListener listener : manager.listeners) {
                    listener.onQueryFailed();
                }
            }
        });
    }

    @Override
    public void onQuerySucceeded(Inventory inventory) {
        StringBuilder append1 = new StringBuilder("onQuerySucceeded 1 = ").append(inventory.hasPurchase(RemoveAdsManager.annualProductId));
        StringBuilder append2 = new StringBuilder("onQuerySucceeded 2 = ").append(inventory.hasPurchase(RemoveAdsManager.quarterlyProductId));
        StringBuilder append3 = new StringBuilder("onQuerySucceeded 3 = ").append(inventory.hasPurchase(RemoveAdsManager.monthlyProductId));
        StringBuilder append4 = new StringBuilder("onQuerySucceeded 4 = ").append(inventory.hasPurchase(RemoveAdsManager.monthlyFreeProductId));
        StringBuilder append5 = new StringBuilder("onQuerySucceeded 5 = ").append(inventory.hasPurchase(RemoveAdsManager.annualDiscount50ProductId));
        StringBuilder append6 = new StringBuilder("onQuerySucceeded 6 = ").append(inventory.hasPurchase(RemoveAdsManager.annualDiscount60ProductId));
        StringBuilder append7 = new StringBuilder("onQuerySucceeded 7 = ").append(inventory.hasPurchase(RemoveAdsManager.quarterlyDiscount80ProductId));
        StringBuilder append8 = new StringBuilder("onQuerySucceeded 8 = ").append(inventory.hasPurchase(RemoveAdsManager.lifetimeProductId));

        PreferenceStore preferenceStore = PreferenceStore.open(AppContext.getContext(), "optimizer_iap");
        // Holding any one of the eight ids, including the discounted ones, counts as a remove-ads
        // purchase.
        if (inventory.hasPurchase(RemoveAdsManager.lifetimeProductId) || inventory.hasPurchase(RemoveAdsManager.annualProductId) || inventory.hasPurchase(RemoveAdsManager.quarterlyProductId) || inventory.hasPurchase(RemoveAdsManager.monthlyProductId) || inventory.hasPurchase(RemoveAdsManager.monthlyFreeProductId) || inventory.hasPurchase(RemoveAdsManager.annualDiscount50ProductId) || inventory.hasPurchase(RemoveAdsManager.annualDiscount60ProductId) || inventory.hasPurchase(RemoveAdsManager.quarterlyDiscount80ProductId)) {
            if (!preferenceStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                preferenceStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", true);
            }
        } else {
            if (preferenceStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                preferenceStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
            }
        }

        // Listeners are notified on every successful query, whether or not the flag changed.
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RemoveAdsManager.PurchaseListener listener : manager.listeners) {
                    listener.onStatusUpdated();
                }
            }
        });

        // An empty string means no product id has been recorded yet. Ids are recorded on purchase
        // success or filled in below.
        String productId = PreferenceStore.open(AppContext.getContext(), "optimizer_iap").getString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", "");

        // Only five ids can be recorded here, checked in the order lifetime, annual, quarterly,
        // monthly, monthly-free. The discounted ids set the flag above but are not recorded in
        // this branch. Example: an inventory holding both the annual and the monthly product
        // records the annual id.
        if (productId.length() <= 0) {
            if (inventory.hasPurchase(RemoveAdsManager.lifetimeProductId)) {
                PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", RemoveAdsManager.lifetimeProductId);
            } else if (inventory.hasPurchase(RemoveAdsManager.annualProductId)) {
                PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", RemoveAdsManager.annualProductId);
            } else if (inventory.hasPurchase(RemoveAdsManager.quarterlyProductId)) {
                PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", RemoveAdsManager.quarterlyProductId);
            } else if (inventory.hasPurchase(RemoveAdsManager.monthlyProductId)) {
                PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", RemoveAdsManager.monthlyProductId);
            } else if (inventory.hasPurchase(RemoveAdsManager.monthlyFreeProductId)) {
                PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", RemoveAdsManager.monthlyFreeProductId);
                // Recording the monthly-free id also marks the seven-day trial as used.
                RemoveAdsManager.markSevenDayTrialUsed();
            }
        } else if (productId.equals(RemoveAdsManager.lifetimeProductId) && !inventory.hasPurchase(RemoveAdsManager.lifetimeProductId)) {
            EventTracker.logEventWithParams("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Lifetime"});
        } else if (productId.equals(RemoveAdsManager.annualProductId) && !inventory.hasPurchase(RemoveAdsManager.annualProductId)) {
            EventTracker.logEventWithParams("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Annual"});
        } else if (productId.equals(RemoveAdsManager.quarterlyProductId) && !inventory.hasPurchase(RemoveAdsManager.quarterlyProductId)) {
            EventTracker.logEventWithParams("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Quarterly"});
        } else if (productId.equals(RemoveAdsManager.monthlyProductId) && !inventory.hasPurchase(RemoveAdsManager.monthlyProductId)) {
            EventTracker.logEventWithParams("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "Monthly"});
        } else if (productId.equals(RemoveAdsManager.monthlyFreeProductId) && !inventory.hasPurchase(RemoveAdsManager.monthlyFreeProductId)) {
            EventTracker.logEventWithParams("RemoveAds_Renew_Failed", new String[]{"PurchaseType", "MonthlyFree"});
        }

    }

    public RemoveAdsInventoryListener(RemoveAdsManager manager) {
        this.manager = manager;
    }
}
