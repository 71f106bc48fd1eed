// Stand-in for Parse crash reporting (its server can't be had here): only logs.
package com.parse;

import android.content.Context;
import android.util.Log;

public class ParseCrashReporting {
    public static void enable(Context context) {
        Log.d("ParseCrashReporting", "enable");
    }
}
