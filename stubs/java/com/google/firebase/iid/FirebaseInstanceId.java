// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 17.x), which is not served here.
// There is no Firebase server: the instance id token is made once per process and handed out at once.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token;

    private FirebaseInstanceId() {
        token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This is never null here, while the library may return null.
     */
    public String getToken() {
        return token;
    }
}
