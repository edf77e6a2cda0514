/*
 * Builds an object by reflection from a fully qualified class name, using its no-argument
 * constructor. Any failure, including a wrong type caught from type.cast, is logged with its stack
 * trace and turned into null.
 */
package com.renratia.utils

import com.renratia.Logging

/**
 * Creates an instance of the class that this string names, or returns null when that class can't
 * be loaded, made, or is not a [type].
 */
fun <T> String.loadInstance(type: Class<T>): T? = try {
    type.cast(Class.forName(this).getDeclaredConstructor().newInstance())
} catch (e: Exception) {
    Logging.logErrorWithException("loadInstance", "Failed to create an instance of $this", e)
    null
}
