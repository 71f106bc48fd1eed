// Stand-in for Facebook App Events (an analytics service that can't be had here): logs what would be sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp");
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.d(TAG, "logPurchase " + amount + " " + currency.getCurrencyCode());
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }
}
