/*
 * Handles the result of an inventory query by resuming unfinished purchases and then clearing the
 * holder's querying flag. A purchase whose SKU has its upload flag stored in PurchaseStateStore is
 * verified again. Otherwise, a purchase that shouldConsume accepts is consumed, and any other
 * purchase is left alone.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class InventoryQueryListener implements IapManager.InventoryListener {
    final InventoryHolder holder;

    public InventoryQueryListener(InventoryHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onQueryFailed(int errorCode, String errMsg) {
        new StringBuilder("onQueryFailed,errorCode:").append(errorCode).append(" errMsg:").append(errMsg);
        this.holder.querying.set(false);
    }

    @Override
    public final void onQueryFinished(Inventory productDetails) {
        // A null inventory skips the loop and also leaves querying set.
        if (productDetails != null) {
            List<Purchase> purchaseList = new ArrayList<>(productDetails.purchases.values());
            new StringBuilder("onQuery Inventory Finished success, list.size:").append(purchaseList.size());
            for (Purchase purchase : purchaseList) {
                if (purchase != null) {
                    if (PurchaseStateStore.isUploadedToIhs(purchase.getSku())) {
                        new StringBuilder("verify:").append(purchase);
                        // The rebuilt PurchaseInfo carries an empty payload and a purchase time of
                        // 0.
                        new PurchaseVerifier().verify(new PurchaseInfo(purchase, "", 0L), null, null);
                    } else if (PurchaseStateStore.shouldConsume(purchase.getSku())) {
                        new StringBuilder("consume:").append(purchase);
                        new PurchaseConsumer().consume(purchase);
                    }
                }
            }
            this.holder.querying.set(false);
        }
    }
}
