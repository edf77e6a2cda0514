/* Stand-in for the APK expansion downloader library (not served): the progress of a download. */
package com.google.android.vending.expansion.downloader;

/**
 * The library's class also carries the time remaining and the current speed.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
