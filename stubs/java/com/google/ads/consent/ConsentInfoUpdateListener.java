// Stand-in for com.google.ads.consent.ConsentInfoUpdateListener (the Google ads consent library 1.0.x).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
