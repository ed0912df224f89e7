package com.ralrilin.privacy;

import org.json.JSONObject;

/**
 * The app's purchase state: whether a subscription is active, and the purchase flow that
 * RemoveAdsManager runs through PurchaseLaunchpad.
 */
public final class BillingHelper {
    public boolean subscribed;
    public final PurchaseSession purchaseSession = new PurchaseSession();

    public static final class Holder {
        private static final BillingHelper INSTANCE = new BillingHelper();

        public static BillingHelper getInstance() {
            return INSTANCE;
        }
    }

    public static boolean isSubscriptionActive() {
        return Holder.getInstance().subscribed;
    }

    public interface PurchaseListener {
        void onPurchaseStarted(String sku);

        void onPurchaseFailed(String sku, int resultCode, String extraInfo);

        void onPurchaseSucceeded(String sku, JSONObject purchaseInfo);

        void onPurchaseCleared(String sku, int resultCode, String extraInfo);
    }

    /** Hears the store's answer to an inventory query: the purchases it holds, or why it failed. */
    public interface InventoryListener {
        void onQueryFailed(int resultCode, String extraInfo);

        void onQuerySucceeded(Inventory inventory);
    }

    public interface SubscriptionStateListener {
        void onSubscriptionStateChanged(boolean isPlusActive, boolean isMaxActive, boolean premiumShowAllPermissionsActive, boolean premiumShowAdLessActive);
    }
}
