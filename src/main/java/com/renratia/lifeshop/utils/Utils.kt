/*
 * Provides a debug-logging shortcut over Logging and a plain width-and-height pair.
 */
package com.renratia.lifeshop.utils

import com.renratia.Logging

fun logDebug(tag: String, message: String) = Logging.log(tag, message)

/**
 * The width and height of an image, in pixels.
 */
data class Size2(val width: Int, val height: Int)
