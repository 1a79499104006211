// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest): a request with
// no targeting, as the app builds it.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
