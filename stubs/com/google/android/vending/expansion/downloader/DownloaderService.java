// Stand-in for the APK expansion downloader library's download service. Google Play's download
// service and licence check can't be had here, so it refuses as an unlicensed download and stops.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DownloaderService extends Service {
    public static final String TAG = "DownloaderService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "STATE_FAILED_UNLICENSED");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
