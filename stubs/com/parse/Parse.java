// Stand-in for the Parse SDK (its server can't be had here): only logs.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.d("Parse", "initialize " + applicationId);
    }
}
