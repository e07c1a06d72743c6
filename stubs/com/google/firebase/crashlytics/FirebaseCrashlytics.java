// Stand-in for com.google.firebase:firebase-crashlytics, which no registry here serves: crash
// reports go to the log instead of Firebase.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable e) {
        Log.w("Crashlytics", "recorded", e);
    }
}
