/*
 * A Moshi adapter for Dynamic, read and written as a JSON object whose one recognized key "data"
 * holds a string-keyed map. Reading walks the object, decodes "data" through a Map<String, Any?>
 * adapter and skips every other key. Writing emits only that key. The map adapter is built once
 * from the Moshi passed in, so nested values follow whatever adapters that Moshi resolves.
 */
package com.renratia.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DynamicJsonAdapter(moshi: Moshi) : JsonAdapter<Dynamic>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "data")

  public override fun fromJson(reader: JsonReader): Dynamic {
    var _data: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "data" key replaces the earlier map, and a JSON null for it throws.
        0 -> _data = mapOfStringAnyAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'data' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Dynamic(_data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}"))
  }

  public override fun toJson(writer: JsonWriter, value: Dynamic?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    mapOfStringAnyAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Dynamic").append(")") }
}
