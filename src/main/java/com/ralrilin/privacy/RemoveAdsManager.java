/*
 * Singleton front for the remove-ads purchase. It reads purchase state from the optimizer_iap
 * preference store, starts purchases through BillingHelper's shared purchase session, and relays
 * results to registered PurchaseListeners on the main thread. purchaseProduct builds a
 * BillingHelper.PurchaseListener whose success and clear callbacks write the stored flag and
 * product id and log analytics events. It then tries to claim the session's purchasing flag: a
 * call made while another purchase holds the flag is answered with a failure instead of a new
 * launch.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class RemoveAdsManager {
    /**
     * Each id is read from remote config once, when the class is initialized. Later config changes
     * are not seen by these constants.
     */
    public static final String lifetimeProductId = RemoteConfig.getString("Application", "ProductID", "LifetimeSubscription");
    public static final String annualProductId = RemoteConfig.getString("Application", "ProductID", "AnnualSubscription");
    public static final String quarterlyProductId = RemoteConfig.getString("Application", "ProductID", "QuarterlySubscription");
    public static final String monthlyProductId = RemoteConfig.getString("Application", "ProductID", "MonthlySubscription");
    public static final String monthlyFreeProductId = RemoteConfig.getString("Application", "ProductID", "MonthlySubscriptionFree");
    public static final String annualDiscount50ProductId = RemoteConfig.getString("Application", "ProductID", "50%DiscountedAnnual");
    public static final String annualDiscount60ProductId = RemoteConfig.getString("Application", "ProductID", "60%DiscountedAnnual");
    public static final String quarterlyDiscount80ProductId = RemoteConfig.getString("Application", "ProductID", "80%DiscountedQuarterly");

    /**
     * Copy-on-write so that loops on the main thread here and in the two listener classes can
     * iterate while listeners are added or removed.
     */
    public List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler, also used by RemoveAdsInventoryListener and
     * RemoveAdsSubscriptionListener to deliver listener calls.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private RemoveAdsManager() {
    }

    public static RemoveAdsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes sure it is created exactly once, even when first calls come at the same
     * time.
     */
    static final class InstanceHolder {
        private static final RemoveAdsManager INSTANCE = new RemoveAdsManager();
    }

    /**
     * Public APIs
     */

    public static void addPurchaseObserver(ContentObserver contentObserver) {
        // Registers the observer against the remove-ads flag key in the optimizer_iap store.
        PreferenceStore.registerObserver(contentObserver, "optimizer_iap", "PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
    }

    public static boolean isRemoveAdsPurchased() {
        // Reads only the stored flag, which defaults to false. Purchase callbacks and inventory
        // queries keep it up to date.
        return PreferenceStore.open(AppContext.getContext(), "optimizer_iap").getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
    }

    public static void markSevenDayTrialUsed() {
        PreferenceStore.open(AppContext.getContext(), "optimizer_iap").putBoolean("PREF_KEY_HAVE_SEVEN_DAY_FREE_TRIAL", true);
    }

    public static boolean checkSubscriptionState() {
        BillingHelper.Holder.getInstance();
        return BillingHelper.isSubscriptionActive();
    }

    public static boolean isSubscribed() {
        // Reads the BillingHelper instance's subscribed field directly, unlike
        // checkSubscriptionState, which asks BillingHelper.isSubscriptionActive.
        return BillingHelper.Holder.getInstance().subscribed;
    }

    public final void purchaseProduct(String sku) {
        BillingHelper billingHelper = BillingHelper.Holder.getInstance();
        BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseStarted(String sku) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                        }
                    }
                });
            }

            @Override
            public void onPurchaseFailed(final String sku, int resultCode, final String extraInfo) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                        }
                    }
                });

                // The checks are independent. An sku that matches none of these five ids, such as
                // a discounted one, logs nothing.
                if (sku.equals(lifetimeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Lifetime", "Reason", extraInfo});
                }
                if (sku.equals(annualProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Annual", "Reason", extraInfo});
                }
                if (sku.equals(quarterlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Quarterly", "Reason", extraInfo});
                }
                if (sku.equals(monthlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Monthly", "Reason", extraInfo});
                }
                if (sku.equals(monthlyFreeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "MonthlyFree", "Reason", extraInfo});
                }
            }

            @Override
            public void onPurchaseSucceeded(String sku, JSONObject purchaseInfo) {
                // Success sets the flag and always overwrites the stored product id.
                // RemoveAdsInventoryListener later compares that id against the inventory.
                PreferenceStore preferenceStore = PreferenceStore.open(AppContext.getContext(), "optimizer_iap");
                if (!preferenceStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                    preferenceStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", true);
                }
                preferenceStore.putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", sku);

                // Listeners are notified only after both preference writes.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                            listener.onPurchaseSucceeded();
                        }
                    }
                });

                if (sku.equals(lifetimeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Success", new String[]{"PurchaseType", "Lifetime"});
                }
                if (sku.equals(annualProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Success", new String[]{"PurchaseType", "Annual"});
                }
                if (sku.equals(quarterlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Success", new String[]{"PurchaseType", "Quarterly"});
                }
                if (sku.equals(monthlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Success", new String[]{"PurchaseType", "Monthly"});
                }
                if (sku.equals(monthlyFreeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Success", new String[]{"PurchaseType", "MonthlyFree"});
                }
            }

            @Override
            public void onPurchaseCleared(final String sku, int resultCode, String extraInfo) {
                // A cleared purchase resets the flag but keeps the stored product id. It logs the
                // same Purchase_Failed event that a failure logs.
                PreferenceStore preferenceStore = PreferenceStore.open(AppContext.getContext(), "optimizer_iap");
                if (preferenceStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                    preferenceStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                        }
                    }
                });

                if (sku.equals(lifetimeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Lifetime", "Reason", extraInfo});
                }
                if (sku.equals(annualProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Annual", "Reason", extraInfo});
                }
                if (sku.equals(quarterlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Quarterly", "Reason", extraInfo});
                }
                if (sku.equals(monthlyProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "Monthly", "Reason", extraInfo});
                }
                if (sku.equals(monthlyFreeProductId)) {
                    EventTracker.logEventWithParams("RemoveAds_Purchase_Failed", new String[]{"PurchaseType", "MonthlyFree", "Reason", extraInfo});
                }
            }
        };
        // The session comes from the BillingHelper singleton, so every call shares it. Its
        // purchasing flag allows one purchase at a time.
        PurchaseSession session = billingHelper.purchaseSession;
        // compareAndSet claims the flag atomically. It fails while another purchase still holds
        // it, so two quick taps launch only one purchase.
        if (!session.purchasing.compareAndSet(false, true)) {
            // Another purchase is still running: report it as a failure on the callback thread
            if (BillingUtils.getOrCreateHandler((Handler) null).getLooper() == Looper.myLooper()) {
                // Already on the callback handler's thread, so the busy failure goes straight to
                // the new listener.
                purchaseListener.onPurchaseFailed(sku, -2000, "Is Purchasing");
            } else {
                // From another thread, the failure is handed to PurchaseBusyTask and posted to the
                // callback handler.
                BillingUtils.getOrCreateHandler((Handler) null).post(new PurchaseBusyTask(session, purchaseListener, sku));
            }
        } else {
            // Handler and listener are stored on the session before the launch.
            // PurchaseLaunchCallback receives only the session.
            session.callbackHandler = BillingUtils.getOrCreateHandler((Handler) null);
            session.listener = purchaseListener;
            JSONObject object = new JSONObject();
            try {
                // The extra data is a JSON object holding verification_mode 0. A JSONException
                // would only be printed, leaving the object empty.
                object.put("verification_mode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String extraData = object.toString();
            // The type is inapp when ProductCatalog marks the sku as consumable or non-consumable,
            // and subs otherwise. For example, an sku in neither list is launched as subs.
            PurchaseLaunchpad.a(sku, !ProductCatalog.isConsumable(sku) && !ProductCatalog.isNonConsumable(sku) ? "subs" : "inapp", extraData, new PurchaseLaunchCallback(session));
        }
    }

    /**
     * Inner classes
     */

    public interface PurchaseListener {
        /**
         * Called on the main thread when RemoveAdsSubscriptionListener reports a subscription
         * state change.
         */
        void onSubscriptionChanged();

        /**
         * Called after each successful inventory query, once the stored flag has been synced.
         */
        void onStatusUpdated();

        /**
         * Called after a failed inventory query, once the stored flag has been cleared.
         */
        void onQueryFailed();

        /**
         * Called after a purchase succeeds and the flag and product id have been written.
         */
        void onPurchaseSucceeded();
    }

    /**
     * No-op implementation, so subclasses override only the callbacks they need.
     */
    public static class EmptyPurchaseListener implements PurchaseListener {

        @Override
        public void onSubscriptionChanged() {
        }

        @Override
        public void onStatusUpdated() {
        }

        @Override
        public void onQueryFailed() {
        }

        @Override
        public void onPurchaseSucceeded() {
        }
    }
}
