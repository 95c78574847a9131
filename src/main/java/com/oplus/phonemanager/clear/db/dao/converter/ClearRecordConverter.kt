package com.oplus.phonemanager.clear.db.dao.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap

/**
 * [TypeConverter] to convert hash map of int and long to json string and parse it.
 */
object ClearRecordConverter {
  private val type: Type by lazy {
    object : TypeToken<HashMap<Int, Long>>() {}.type
  }

  @TypeConverter
  @JvmStatic
  fun toJson4(record: HashMap<Int, Long>): String {
    return Gson().toJson(record)
  }

  @TypeConverter
  @JvmStatic
  fun fromJson4(record: String): HashMap<Int, Long> {
    return Gson().fromJson<HashMap<Int, Long>>(record, type)
  }
}
