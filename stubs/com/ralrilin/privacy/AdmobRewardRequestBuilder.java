package com.ralrilin.privacy;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Play services ads' ad request (not served): the request is a bundle of the network
 * extras, the content url and the test devices.
 */
public final class AdmobRewardRequestBuilder {
    public final Bundle request;

    private AdmobRewardRequestBuilder(Bundle request) {
        this.request = request;
    }

    public static final class Builder {
        private final Bundle request = new Bundle();
        private final ArrayList<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            request.putString("content_url", contentUrl);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdmobRewardRequestBuilder build() {
            request.putStringArrayList("test_devices", testDevices);
            return new AdmobRewardRequestBuilder(request);
        }
    }
}
