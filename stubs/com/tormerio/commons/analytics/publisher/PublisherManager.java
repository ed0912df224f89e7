package com.tormerio.commons.analytics.publisher;

import java.util.Map;

/**
 * Stand-in for the maker's publisher library: reads the install attribution fields.
 */
public class PublisherManager {
    public static class PublisherData {
        public final int installType;
        public final String mediaSource;
        public final String campaignId;
        public final String campaign;
        public final String agency;

        public PublisherData(Map<String, String> attribution) {
            String status = attribution.get("af_status");
            installType = "Non-organic".equalsIgnoreCase(status) ? InstallType.NON_ORGANIC
                    : "Organic".equalsIgnoreCase(status) ? InstallType.ORGANIC : InstallType.UNKNOWN;
            mediaSource = attribution.get("media_source");
            campaignId = attribution.get("campaign_id");
            campaign = attribution.get("campaign");
            agency = attribution.get("agency");
        }

        @Override
        public String toString() {
            return "installType=" + installType + ", mediaSource=" + mediaSource + ", campaign=" + campaign;
        }

        public static class InstallType {
            public static final int UNKNOWN = 0;
            public static final int ORGANIC = 1;
            public static final int NON_ORGANIC = 2;
        }
    }
}
