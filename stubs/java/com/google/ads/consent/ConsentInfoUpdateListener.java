// Stand-in for the ads consent SDK (com.google.android.ads.consent:consent-library, not served). Only the
// called members; no consent service is reached and no form is served.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
