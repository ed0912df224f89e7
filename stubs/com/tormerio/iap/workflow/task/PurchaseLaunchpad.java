// Stand-in for the maker's in-app purchase SDK (not served by any registry): there is no store on
// this host, so every purchase it is asked to launch fails as "billing unavailable" and nothing is
// ever bought.
package com.tormerio.iap.workflow.task;

public final class PurchaseLaunchpad {

    public interface Listener {
        void onPurchaseFailed(String sku, int errorCode, String errorMsg);
    }

    /** Launches the purchase of sku ("subs" or "inapp"); the store answers through listener. */
    public static void a(String sku, String type, String extraData, Listener listener) {
        listener.onPurchaseFailed(sku, 3, "Billing Unavailable");
    }
}
