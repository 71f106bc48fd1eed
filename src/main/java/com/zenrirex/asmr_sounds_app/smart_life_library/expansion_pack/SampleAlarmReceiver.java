/*
 * Handles an alarm broadcast by passing its intent to DownloaderClientMarshaller, which starts
 * DownloaderServiceSubclass only if a download is still required.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class SampleAlarmReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DownloaderServiceSubclass.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
