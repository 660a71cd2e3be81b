// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid 17.x), which is not served here.
// A Service: every start (the com.google.firebase.INSTANCE_ID_EVENT intent or an explicit startService)
// hands the current token on through onTokenRefresh(), as the library does when a token is issued.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
