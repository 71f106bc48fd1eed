/*
 * Checks whether the main expansion file for VERSION is present on the device, and turns
 * downloader state codes into log labels. Both methods are static and keep no state. Their results
 * reach the caller only through the return value or the log.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

public class ExpansionPackManager {
    public static final String TAG  = "ExpansionPackManager";
    public static final int VERSION = 10;


    public static boolean checkToSeeIfExpansionPackIsDownloaded(Context theContext){

        Log.d(TAG, "checkToSeeIfExpansionPackIsDownloadedIfNotInstallIt");
        // The file name comes from the application context, VERSION and the true flag. It is then
        // used both for the existence check and for the log lines.
        String fileName = Helpers.getExpansionAPKFileName(theContext.getApplicationContext(), true, VERSION);
        Log.d(TAG, "The filename is " + fileName);
        boolean alreadyDownloaded = true;
        // Any false result from Helpers.doesFileExist, whatever its cause, makes the method report
        // the pack as not downloaded.
        if (!Helpers.doesFileExist(theContext, fileName, 233639827, false)) {
            Log.d(TAG, "The expansion pack file could not be found. We must download it now");
            alreadyDownloaded = false;
        }else{
            Log.d(TAG, "The expansion file was found and it is " + fileName.length() + "bytes");
            alreadyDownloaded = true;
        }
        return alreadyDownloaded;
    }

    /**
     * The values are distinct, so at most one branch fires. A code outside this list, such as 2,
     * writes nothing to the log.
     */
    public static void logDownLoadStateChange(int state){
        if(state == 5){
            Log.d(TAG,"STATE_COMPLETED");
        }
        if(state == 3){
            Log.d(TAG,"STATE_CONNECTING");
        }
        if(state == 4){
            Log.d(TAG,"STATE_DOWNLOADING");
        }
        if(state == 19){
            Log.d(TAG,"STATE_FAILED");
        }
        if(state == 18){
            Log.d(TAG,"STATE_FAILED_CANCELED");
        }
        if(state == 16){
            Log.d(TAG,"STATE_FAILED_FETCHING_URL");
        }
        if(state == 17){
            Log.d(TAG,"STATE_FAILED_SDCARD_FULL");
        }
        if(state == 15){
            Log.d(TAG,"STATE_FAILED_UNLICENSED");
        }
        if(state == 1){
            Log.d(TAG,"STATE_IDLE");
        }
    }

}
