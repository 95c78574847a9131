/*
 * Provides one lazily built Gson whose String adapter trims values as it reads them, plus a helper
 * that reads a whole file as text.
 */
@file:JvmName("JsonUtilsKt")

package com.oplus.phonemanager.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.File
import java.io.FileReader

/**
 * The instance is created on the first getGson call. Kotlin's default lazy is synchronized, so
 * only one Gson is built.
 */
private val sGson = lazy {
    GsonBuilder()
        .registerTypeAdapter(String::class.java, object : TypeAdapter<String>() {
            // Strings are trimmed while reading
            override fun read(`in`: JsonReader?): String? {
                // A JSON null is consumed and returned as null. For other tokens, nextString also
                // accepts numbers and returns them as text before trimming.
                if (`in`?.peek() == JsonToken.NULL) {
                    `in`?.nextNull()
                    return null
                }
                return `in`?.nextString()?.trim()
            }

            // Writing leaves strings untrimmed, so a serialize and parse round trip can change
            // values that have surrounding spaces.
            override fun write(out: JsonWriter?, value: String?) {
                out?.value(value)
            }
        })
        .create()
}

fun readFileToString(jsonFile: File): String {
    // use closes the reader even when reading throws. FileReader decodes with the platform default
    // charset.
    return FileReader(jsonFile).use { it.readText() }
}

fun getGson(): Gson {
    return sGson.value
}
