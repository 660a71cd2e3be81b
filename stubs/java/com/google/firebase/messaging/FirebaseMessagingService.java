// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 17.x), which is not
// served here. A Service: a delivered message intent (action com.google.firebase.MESSAGING_EVENT, the message
// in its extras) is turned into a RemoteMessage and handed to onMessageReceived, then the service stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Any intent counts here, while the library checks the action and message type.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
