// Stand-in for the Facebook SDK (an analytics service that can't be had here): only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize for " + context.getPackageName());
    }
}
