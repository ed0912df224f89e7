// Stand-in for Facebook's bidding kit (not served): a bid request goes to Facebook's bid server,
// which can't be had; the stand-in answers on a thread of its own, as the kit does, with no bid.
package com.facebook.bidding;

import android.content.Context;

public final class FBAdBidRequest {
    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String placementId;
    private final FBAdBidFormat format;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void getFBBid(final BidResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.handleBidResponse(new FBAdBidResponse(placementId, "No bid for " + format));
            }
        }).start();
    }
}
