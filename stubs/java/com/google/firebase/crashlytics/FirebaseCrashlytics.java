// Stand-in for Firebase Crashlytics (a Google service that can't be reached here): it keeps the collection setting.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Only stored here; Crashlytics also persists it across launches.
        collectionEnabled = enabled;
    }
}
