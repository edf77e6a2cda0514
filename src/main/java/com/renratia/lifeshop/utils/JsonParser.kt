/*
 * Shared Moshi instance with reflection-based Kotlin support, plus reified helpers that convert
 * between JSON strings and objects through an adapter looked up by class.
 */
package com.renratia.lifeshop.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

val jsonparser: Moshi = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

private inline fun <reified T : Any> String.fromJson(): T? {
    return jsonparser.adapter(T::class.java).fromJson(this)
}

private inline fun <reified T : Any> T.toJson(): String {
    return jsonparser.adapter(T::class.java).toJson(this)
}
