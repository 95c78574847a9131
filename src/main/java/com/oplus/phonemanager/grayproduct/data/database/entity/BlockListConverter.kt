/*
 * Room type converter that stores a string list as one JSON array text column and reads it back
 * with Gson.
 */
package com.oplus.phonemanager.grayproduct.data.database.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal object BlockListConverter {

    private val type: Type by lazy { object : TypeToken<List<String>>() {}.type }

    @JvmStatic
    @TypeConverter
    fun toJson(blockList: List<String>?): String? {
        // Null and empty lists are both stored as null, so an empty list reads back as null.
        if (blockList.isNullOrEmpty()) {
            return null
        }
        return Gson().toJson(blockList)
    }

    @JvmStatic
    @TypeConverter
    fun fromJson(value: String?): List<String>? {
        if (value.isNullOrEmpty()) {
            return null
        }
        return Gson().fromJson(value, type)
    }
}
