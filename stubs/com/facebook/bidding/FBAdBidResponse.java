// Stand-in for Facebook's bidding kit (not served): a bid server's answer; the stand-in server
// never bids, so an answer is a failed one with no price, placement or payload.
package com.facebook.bidding;

public final class FBAdBidResponse {
    private final String placementId;
    private final String errorMessage;

    FBAdBidResponse(String placementId, String errorMessage) {
        this.placementId = placementId;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public double getPrice() {
        return 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
