// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, no usable version served).
// Only the called members; it serves no ad.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private RequestConfiguration() {
    }

    public static class Builder {
        /**
         * Dropped, unlike in the SDK.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
