package com.renratia.utils

import com.squareup.moshi.JsonClass

/**
 * A JSON object whose "data" holds any JSON values. Moshi reads and writes it through
 * DynamicJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Dynamic(val data: Map<String, Any?>)
