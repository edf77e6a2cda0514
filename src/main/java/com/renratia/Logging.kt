/*
 * Sends start-up messages to Android's log: plain messages at debug level, and failures at error
 * level with the throwable's stack trace.
 */
package com.renratia

import android.util.Log

/**
 * Log output of the start-up layer, through android.util.Log.
 */
object Logging {

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logErrorWithException(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
