package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub SDK's consent data (the SDK is not served): the policy and vendor list
 * links come from the consent server, which is not reached, so they are unknown (null).
 */
public class ConsentData {
    public String getCurrentPrivacyPolicyLink() {
        return null;
    }

    public String getCurrentVendorListLink() {
        return null;
    }
}
