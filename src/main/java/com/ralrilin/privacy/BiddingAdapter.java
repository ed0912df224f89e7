package com.ralrilin.privacy;

/** An ad adapter whose vendor first bids for the placement; AdapterLoader loads it only after a bid. */
public interface BiddingAdapter {
    void setBidCallback(BidCallback callback);

    /** The price of the bid held, -1 when none. */
    double startLoad();

    void requestBid();
}
