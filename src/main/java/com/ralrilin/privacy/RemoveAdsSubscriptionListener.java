/*
 * Relays subscription state changes from BillingHelper to RemoveAdsManager's listeners as
 * onSubscriptionChanged, posted on the manager's main handler. The four state booleans are not
 * passed on, so listeners read the state themselves, for example through checkSubscriptionState or
 * isSubscribed.
 */
package com.ralrilin.privacy;

public final class RemoveAdsSubscriptionListener implements BillingHelper.SubscriptionStateListener {
    final RemoveAdsManager manager;

    @Override
    public void onSubscriptionStateChanged(boolean isPlusActive, boolean isMaxActive, boolean premiumShowAllPermissionsActive, boolean premiumShowAdLessActive) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RemoveAdsManager.PurchaseListener listener : manager.listeners) {
                    listener.onSubscriptionChanged();
                }
            }
        });
    }

    public RemoveAdsSubscriptionListener(RemoveAdsManager manager) {
        this.manager = manager;
    }
}
