// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers), which is not served here.
// Nothing is sent: each event is written to the Android log under the tag "Answers".
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.i("Answers", "Logged " + event);
    }
}
