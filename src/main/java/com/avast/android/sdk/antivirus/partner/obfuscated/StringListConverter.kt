/*
 * Lets Room store a List<String> as one JSON text column and read it back using Gson; an empty
 * stored string reads back as an empty mutable list instead of being parsed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {

    @TypeConverter
    fun toJson(value: List<String>): String = Gson().toJson(value)

    @TypeConverter
    fun fromJson(value: String): List<String> {
        if (value.isEmpty()) {
            return mutableListOf()
        }
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(value, listType)
    }
}
