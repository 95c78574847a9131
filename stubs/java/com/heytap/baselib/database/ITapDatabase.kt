// Stand-in for the maker's database library: a database of annotated entity classes.
package com.heytap.baselib.database

import android.content.ContentValues
import com.avast.android.sdk.antivirus.partner.obfuscated.DbQueryParams

interface ITapDatabase {
    enum class InsertType {
        TYPE_INSERT_IGNORE_ON_CONFLICT,
        TYPE_INSERT_REPLACE_ON_CONFLICT
    }

    /** The rows of clazz's table that params selects, as entities; null when none matches or the query fails. */
    fun <T> query(params: DbQueryParams, clazz: Class<T>): List<T>?

    /** Inserts each entity into its class's table; the new row ids (-1 where a row was not added), or null on failure. */
    fun insert(entities: List<Any>, type: InsertType): Array<Long>?

    /** Sets values in the rows of clazz's table that where (with its ? values) selects; how many rows changed. */
    fun update(values: ContentValues, where: String?, clazz: Class<*>, whereArgs: Array<String>? = null): Int

    /** Deletes the rows of clazz's table that where (with its ? values) selects; how many. */
    fun delete(where: String?, clazz: Class<*>, whereArgs: Array<String>? = null): Int

    /** How many rows of clazz's table where selects. */
    fun count(clazz: Class<*>, where: String?): Int
}
