// Stand-in for com.google.ads.consent.ConsentStatus (the Google ads consent library 1.0.x), which is not served here.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
