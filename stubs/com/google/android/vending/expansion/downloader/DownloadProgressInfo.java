// Stand-in for the APK expansion downloader library's progress report.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mTimeRemaining;
}
