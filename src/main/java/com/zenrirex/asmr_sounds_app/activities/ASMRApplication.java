/*
 * Logs and turns on Parse crash reporting, then initializes the Parse client, once when the
 * application process starts.
 */
package com.zenrirex.asmr_sounds_app.activities;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseCrashReporting;

public class ASMRApplication extends Application {
    public static final String TAG = "ASMRApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "ASMR Applicaiton onCreate Called");
        // Crash reporting is enabled before Parse.initialize, the order the Parse crash reporting
        // library expects.
        ParseCrashReporting.enable(this);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        Log.d(TAG, "Parse crash reporting was enabled");

    }

}
