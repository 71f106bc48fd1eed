package com.zenrirex.asmr_sounds_app.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * Turns a service intent into an explicit one, as bindService requires.
 */
public class IntentModifier {

    /**
     * Returns a copy of the intent naming the one service that answers it, or null when none or
     * several do.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // No match and several matches both give null, so callers must check for null before
        // binding.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ServiceInfo serviceInfo = resolveInfo.get(0).serviceInfo;
        // Copying keeps the action, package and extras; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        return explicitIntent;
    }
}
