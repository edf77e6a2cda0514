/*
 * Describes a preload outcome: either the image's URL and pixel size, or its URL and an error
 * message. Callers branch on the subtype.
 */
package com.renratia.lifeshop.shop.map

/**
 * The result of preloading a shop image.
 */
sealed class ImageDownloadResult

data class SuccessfulDownload(val url: String, val size: ImageSize) : ImageDownloadResult()

data class FailedDownload(val url: String, val message: String) : ImageDownloadResult()

data class ImageSize(val width: Int, val height: Int)
