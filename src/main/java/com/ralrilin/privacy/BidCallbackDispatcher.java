package com.ralrilin.privacy;

/** Reports a bidding adapter's bid result (bid_success, bid_failed) and passes it on, once, to the callback. */
public final class BidCallbackDispatcher {
    private BidCallback callback;

    public void setCallback(BidCallback callback) {
        this.callback = callback;
    }

    public void notifySucceeded(AdAdapter adapter, double price) {
        adapter.reportBidSuccess(price);
        BidCallback heard = callback;
        callback = null;
        if (heard != null) {
            heard.onBidSucceeded(adapter, price);
        }
    }

    public void notifyFailed(AdAdapter adapter, AdError2 error) {
        adapter.reportBidFailed(error);
        BidCallback heard = callback;
        callback = null;
        if (heard != null) {
            heard.onBidFailed(adapter, error);
        }
    }
}
