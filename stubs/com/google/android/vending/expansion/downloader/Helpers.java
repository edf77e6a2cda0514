/* Stand-in for the APK expansion downloader library (not served): expansion file names and the
 * texts of the download states. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class Helpers {
    /** The texts of IDownloaderClient's states, in the order of their values. */
    private static final int[] STATE_TEXTS = {
            R.string.state_idle, R.string.state_fetching_url, R.string.state_connecting,
            R.string.state_downloading, R.string.state_completed, R.string.state_paused_by_request,
            R.string.state_paused_wifi_disabled_need_cellular_permission,
            R.string.state_paused_need_cellular_permission, R.string.state_paused_roaming,
            R.string.state_paused_sdcard_unavailable, R.string.state_failed_unlicensed,
            R.string.state_failed_fetching_url, R.string.state_failed_canceled, R.string.state_failed};

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        // A state outside 1 to 14 throws ArrayIndexOutOfBoundsException in this stub, while the
        // library gives unknown states a text of their own.
        return STATE_TEXTS[state - IDownloaderClient.STATE_IDLE];
    }
}
