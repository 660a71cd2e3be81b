/*
 * Handles install-referrer broadcasts, and the parent receiver processes the intent first. Any
 * extras are then logged to Firebase Analytics as one event. The campaign parameters in the
 * referrer URL are also sent as a screen-view hit on the app-wide tracker created in App.onCreate.
 */
package com.ellara.boomerang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MyCampaignTrackingReceiver extends CampaignTrackingReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Tracker tracker = App.getTracker();

        //log to google analytics
        Bundle extras = intent.getExtras();
        // With no extras, neither Firebase nor the tracker receives anything.
        if (extras != null) {
            //logging to firebase
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(context.getString(R.string.referrer_install), extras);

            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCampaignParamsFromUrl(extras.getString(context.getString(R.string.referrer)))
                    .build());
        }
    }
}
