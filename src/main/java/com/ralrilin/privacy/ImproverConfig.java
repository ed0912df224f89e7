/*
 * Holds a feature/value pair. A feature outside the two-entry allow list is stored as an empty
 * string, while the value is kept as given.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class ImproverConfig {
    private static final List<String> allowedFeatures = new ArrayList<String>() {
        {
            add("ExternalChargingImprover");
            add("WiFiExternalWiFiBoost");
        }
    };

    public String feature;
    public String value;

    public ImproverConfig(String feature, String value) {
        if (allowedFeatures.contains(feature)) {
            this.feature = feature;
        } else {
            this.feature = "";
        }
        this.value = value;
    }
}
