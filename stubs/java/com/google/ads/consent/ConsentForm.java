// Stand-in for the ads consent SDK (com.google.android.ads.consent:consent-library, not served). Only the
// called members; no consent service is reached and no form is served.
// load() serves no form, so the listener is never told that one loaded and show() shows nothing.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private ConsentForm() {
    }

    public void load() {
    }

    public void show() {
    }

    public static class Builder {
        public Builder(Context context, URL privacyUrl) {
        }

        /**
         * Dropped here; the SDK's form reports to it.
         */
        public Builder withListener(ConsentFormListener listener) {
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm();
        }
    }
}
