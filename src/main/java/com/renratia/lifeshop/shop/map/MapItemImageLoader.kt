package com.renratia.lifeshop.shop.map

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.delay

/**
 * Suspends until Glide's preload ends. On success the result is the loaded image's size; on failure
 * it carries the failure message.
 */
suspend fun Context.preloadImages(url: String): ImageDownloadResult {
    var result: ImageDownloadResult? = null
    var isDownloaded = false

    Glide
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
                // The drawable's intrinsic size is the loaded image's size.
                result = SuccessfulDownload(url, ImageSize(drawable.intrinsicWidth, drawable.intrinsicHeight))
                isDownloaded = true
                return true
            }
        })
        .preload()

    // Poll until Glide reports the load as finished
    while (!isDownloaded) {
        // delay suspends the coroutine without blocking the thread. The loop has no timeout.
        delay(10)
    }

    // Null here means neither listener callback set a result.
    return result ?: FailedDownload(url, "This is quite weird....")
}
