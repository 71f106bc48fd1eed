// Stand-in for Parse analytics (its server can't be had here): logs what would be sent.
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {
    public static void trackAppOpenedInBackground(Intent intent) {
        Log.d("ParseAnalytics", "trackAppOpened " + intent);
    }

    public static void trackEventInBackground(String name) {
        Log.d("ParseAnalytics", "trackEvent " + name);
    }
}
