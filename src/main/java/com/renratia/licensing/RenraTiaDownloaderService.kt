/*
 * Gives the downloader library the licence key from TocaConfiguration. All the other download work
 * is inherited from DownloaderService.
 */
package com.renratia.licensing

import com.google.android.vending.expansion.downloader.DownloaderService
import com.renratia.TocaConfiguration

/**
 * Downloads the app's expansion files once the app's Google Play licence allows it.
 */
class RenraTiaDownloaderService : DownloaderService() {

    override fun getPublicKey(): String = TocaConfiguration.GOOGLE_PLAY_LICENSE_KEY
}
