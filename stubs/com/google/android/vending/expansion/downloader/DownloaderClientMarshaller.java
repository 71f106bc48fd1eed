// Stand-in for the APK expansion downloader library's client marshaller: starts the app's
// downloader service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {
    public static void startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // Always starts the service. The library checks first whether a download is needed.
        context.startService(new Intent(context, serviceClass));
    }
}
