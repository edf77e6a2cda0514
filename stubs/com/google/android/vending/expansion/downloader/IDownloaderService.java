/* Stand-in for the APK expansion downloader library (not served): the service's end. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The library's interface also has requests to pause, resume and abort the download.
 */
public interface IDownloaderService {
    /** Hands the service the messenger to which it sends the client's state updates. */
    void onClientUpdated(Messenger clientMessenger);
}
