package com.renratia.lifeshop.shop.map

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.renratia.lifeshop.utils.logDebug
import kotlinx.coroutines.delay

/**
 * Suspends until Glide's preload ends. On success the result is the size reported through getSize;
 * on failure it carries the failure message.
 */
suspend fun Context.preloadImages(url: String): ImageDownloadResult {
    var result: ImageDownloadResult? = null
    var isDownloaded = false

    val target = Glide
        .with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true marks the failure as handled, so Glide skips the target's own
                // failure callback.
                result = FailedDownload(url, e?.message ?: "Unknown")
                isDownloaded = true
                return true
            }

            override fun onResourceReady(
                drawable: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Only ends the wait. The success result comes from the getSize callback below.
                isDownloaded = true
                return true
            }
        })
        .preload()

    target.getSize(object : SizeReadyCallback {
        override fun onSizeReady(width: Int, height: Int) {
            logDebug("MapItemImageLoader", "Glide.getSize($width, $height) for url: $url")
            result = SuccessfulDownload(url, ImageSize(width, height))
        }
    })

    // Poll until Glide reports the load as finished
    while (!isDownloaded) {
        // delay suspends the coroutine without blocking the thread. The loop has no timeout.
        delay(10)
    }

    // Null here means neither the size callback nor the failure listener set a result.
    return result ?: FailedDownload(url, "This is quite weird....")
}
