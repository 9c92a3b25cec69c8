// Stand-in for the ads consent SDK (com.google.android.ads.consent:consent-library, not served). Only the
// called members; no consent service is reached and no form is served.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
