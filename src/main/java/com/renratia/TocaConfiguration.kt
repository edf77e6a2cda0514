/*
 * Holds the compile-time switches and the licensing key that the start-up tasks and the downloader
 * service read.
 */
package com.renratia

/**
 * How the start-up tasks are configured for this app.
 */
object TocaConfiguration {
    const val USES_APK_EXPANSION = true

    // Placeholder: the app's Google Play licensing key goes here.
    const val GOOGLE_PLAY_LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY"

    const val IS_GOOGLE_PLAY_PASS_APP = false
}
