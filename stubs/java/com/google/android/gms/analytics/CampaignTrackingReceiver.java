// Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver (play-services-analytics), which is not
// served here. A BroadcastReceiver for com.android.vending.INSTALL_REFERRER; it logs the referrer it is given.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        Log.i("GAv4", "Install referrer received: " + referrer);
    }
}
