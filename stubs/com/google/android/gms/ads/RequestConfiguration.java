// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.RequestConfiguration):
// settings applied to every ad request, here only the test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestConfiguration {

    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return Collections.unmodifiableList(testDeviceIds);
    }

    public static class Builder {

        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder() {
        }

        /** Replaces the test device ids; null clears them. */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) {
                this.testDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds));
        }
    }
}
