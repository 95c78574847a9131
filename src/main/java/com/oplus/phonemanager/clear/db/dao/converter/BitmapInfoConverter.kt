/*
 * Room type converters that store float arrays and float lists as JSON text and read them back.
 * One lazily created Gson and cached TypeTokens are shared by all converter instances.
 */
package com.oplus.phonemanager.clear.db.dao.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * [TypeConverter] to convert floatArray and list of float to json string and parse it.
 */
class BitmapInfoConverter {
  companion object {
    private val gson: Gson by lazy {
      Gson()
    }

    private val floatArrayType: Type by lazy {
      object : TypeToken<FloatArray>() {}.type
    }

    private val listFloatType: Type by lazy {
      object : TypeToken<List<Float>>() {}.type
    }
  }

  @TypeConverter
  fun toJsonFloats(record: FloatArray): String {
    return gson.toJson(record)
  }

  @TypeConverter
  fun toJsonFloatList(record: List<Float>): String {
    return gson.toJson(record)
  }

  @TypeConverter
  fun fromJsonFloats(record: String): FloatArray {
    // Parses JSON such as [1.0,2.5] back into a primitive float array through the cached
    // FloatArray type token.
    return gson.fromJson<FloatArray>(record, floatArrayType)
  }

  @TypeConverter
  fun fromJsonFloatList(record: String): List<Float> {
    return gson.fromJson<List<Float>>(record, listFloatType)
  }
}
