/*
 * Stand-in for Firebase Analytics, an analytics service that is not served here; it sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object on each call, while the real getInstance returns one shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
    }
}
