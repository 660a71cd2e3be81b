// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads), which is not served here.
// Only the class itself is used, as the key of an AdRequest's network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
