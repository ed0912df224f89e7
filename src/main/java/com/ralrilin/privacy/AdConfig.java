package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the user bought ad removal, and who hears of it. No billing service is served to
 * this build: the purchase state is always unpaid, and each query tells the listeners so.
 */
public class AdConfig {

    public interface PurchaseListener {
        void onStatusUpdated();

        void onQueryFailed();

        void onSubscriptionChanged();

        void onPurchaseSucceeded();
    }

    public static class EmptyPurchaseListener implements PurchaseListener {
        @Override
        public void onStatusUpdated() {
        }

        @Override
        public void onQueryFailed() {
        }

        @Override
        public void onSubscriptionChanged() {
        }

        @Override
        public void onPurchaseSucceeded() {
        }
    }

    /** The AdCaffe publisher this app requests ads as. */
    public static String publisherId = "defaultPublisherID";
    /** The event type of the AdCaffe client's error reports. */
    public static String errorEventType = "error";
    private static final AdConfig INSTANCE = new AdConfig();

    public final List<PurchaseListener> listeners = new ArrayList<>();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public static void addListener(PurchaseListener listener) {
        synchronized (INSTANCE.listeners) {
            if (!INSTANCE.listeners.contains(listener)) {
                INSTANCE.listeners.add(listener);
            }
        }
    }

    /** Asks the store for the purchase state and tells every listener on the main thread: unpaid. */
    public void queryPurchases() {
        final List<PurchaseListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PurchaseListener listener : copy) {
                    listener.onStatusUpdated();
                }
            }
        });
    }

    public static boolean isRemoveAdsPurchased() {
        return false;
    }

    public static boolean isDisabled() {
        return isRemoveAdsPurchased();
    }

    public boolean isAdFree() {
        return isRemoveAdsPurchased();
    }

    public boolean isAdDisabled() {
        return isRemoveAdsPurchased();
    }
}
