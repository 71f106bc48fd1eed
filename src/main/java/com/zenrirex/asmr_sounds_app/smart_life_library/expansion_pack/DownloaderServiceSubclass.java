package com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's download service for its expansion pack, started by SampleAlarmReceiver.
 */
public class DownloaderServiceSubclass extends DownloaderService {
}
