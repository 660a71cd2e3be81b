// Stand-in for com.google.firebase.FirebaseApp (Firebase core), which is not served here.
// Only initializeApp(Context) is called by the app; there is nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    /**
     * The context is ignored here, while the library reads the app's options from it.
     */
    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
