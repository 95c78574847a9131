/*
 * Builds a lazily created shared Gson whose String adapter trims surrounding whitespace from every
 * string it reads and keeps JSON null as null. Helpers read a whole file into one string by file
 * or by path.
 */
package com.oplus.phonemanager.library.cleansdk_op.parse

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileReader

val sGson: Gson by lazy {
    GsonBuilder().registerTypeAdapter(String::class.java, object : TypeAdapter<String>() {
        override fun write(out: JsonWriter?, value: String?) {
            out?.value(value)
        }

        override fun read(`in`: JsonReader?): String? {
            if (`in`?.peek() == JsonToken.NULL) {
                `in`?.nextNull()
                return null
            }
            // For example, a JSON value of "  abc " is read as "abc".
            return `in`?.nextString()?.trim()
        }

    }).create()
}

/**
 * 从json文件中读取出json里的内容
 * @param jsonFile 待读取的json文件
 * @return json文件里的内容
 */
fun readJsonStrFromFile(jsonFile: File): String {
    // use closes the reader even if reading throws; FileReader decodes with the platform default
    // charset.
    return FileReader(jsonFile).use { it.readText() }
}

/**
 * 从json文件中读取出json里的内容
 * @param jsonPath 待读取的json文件的路径
 * @return json文件里的内容
 */
fun readJsonStrFromFile(jsonPath: String): String {
    return readJsonStrFromFile(File(jsonPath))
}
