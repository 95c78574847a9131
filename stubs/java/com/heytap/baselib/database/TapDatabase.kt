// Stand-in for the maker's database library: stores annotated entity classes in an SQLite database, one table each.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DbColumn
import com.avast.android.sdk.antivirus.partner.obfuscated.DbQueryParams
import com.avast.android.sdk.antivirus.partner.obfuscated.DbTable
import com.avast.android.sdk.antivirus.partner.obfuscated.SupportDatabase
import java.lang.reflect.Field

/**
 * A table is named by the class's [DbTable] (else the class's simple name); its columns are the
 * fields marked [DbColumn], named in snake case (eventTime -> event_time), plus an "_id" key
 * when the class has an _id field. Entities are read back through their no-argument constructor.
 */
class TapDatabase(context: Context, private val config: DatabaseConfig) : ITapDatabase {

    private val helper = object : SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
        override fun onCreate(db: SQLiteDatabase) {
            createTables(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            createTables(db)
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            config.mDowngradeCallback.onDowngrade(SupportDatabase(db), oldVersion, newVersion)
        }
    }

    fun getOpenHelper(): SQLiteOpenHelper = helper

    private fun createTables(db: SQLiteDatabase) {
        for (clazz in config.dbTableClasses) {
            val table = tableOf(clazz)
            val columns = table.columns.joinToString(", ") { "${it.name} ${it.sqlType}" }
            val key = if (table.idField != null) "_id INTEGER PRIMARY KEY AUTOINCREMENT" else null
            val all = listOfNotNull(key, columns.ifEmpty { null }).joinToString(", ")
            db.execSQL("CREATE TABLE IF NOT EXISTS ${table.name} ($all)")
        }
    }

    override fun <T> query(params: DbQueryParams, clazz: Class<T>): List<T>? {
        val table = tableOf(clazz)
        return try {
            helper.readableDatabase.query(
                table.name, null, params.where, params.whereArgs, null, null, params.orderBy, params.limit
            ).use { cursor ->
                val result = ArrayList<T>(cursor.count)
                while (cursor.moveToNext()) {
                    result.add(read(cursor, clazz, table))
                }
                result.ifEmpty { null }
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun insert(entities: List<Any>, type: ITapDatabase.InsertType): Array<Long>? {
        val conflict = when (type) {
            ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT -> SQLiteDatabase.CONFLICT_IGNORE
            ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT -> SQLiteDatabase.CONFLICT_REPLACE
        }
        val db = helper.writableDatabase
        return try {
            db.beginTransaction()
            val ids = entities.map { entity ->
                val table = tableOf(entity.javaClass)
                val values = ContentValues()
                for (column in table.columns) {
                    put(values, column.name, column.field.get(entity))
                }
                db.insertWithOnConflict(table.name, null, values, conflict).also { id ->
                    if (id != -1L) {
                        table.idField?.let { setId(it, entity, id) }
                    }
                }
            }.toTypedArray()
            db.setTransactionSuccessful()
            ids
        } catch (e: Exception) {
            null
        } finally {
            db.endTransaction()
        }
    }

    override fun update(values: ContentValues, where: String?, clazz: Class<*>, whereArgs: Array<String>?): Int =
        helper.writableDatabase.update(tableOf(clazz).name, values, where, whereArgs)

    override fun delete(where: String?, clazz: Class<*>, whereArgs: Array<String>?): Int =
        helper.writableDatabase.delete(tableOf(clazz).name, where, whereArgs)

    override fun count(clazz: Class<*>, where: String?): Int {
        val sql = "SELECT COUNT(*) FROM ${tableOf(clazz).name}" + if (where.isNullOrEmpty()) "" else " WHERE $where"
        return helper.readableDatabase.rawQuery(sql, null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    private class Column(val field: Field, val name: String, val sqlType: String)

    private class Table(val name: String, val columns: List<Column>, val idField: Field?)

    private fun tableOf(clazz: Class<*>): Table = tables.getOrPut(clazz) {
        val fields = generateSequence(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }.toList()
        val columns = fields.filter { it.isAnnotationPresent(DbColumn::class.java) }.map { field ->
            field.isAccessible = true
            Column(field, snakeCase(field.name), sqlType(field.type))
        }
        val idField = fields.firstOrNull { it.name == "_id" }?.also { it.isAccessible = true }
        Table(clazz.getAnnotation(DbTable::class.java)?.tableName ?: clazz.simpleName, columns, idField)
    }

    private fun <T> read(cursor: Cursor, clazz: Class<T>, table: Table): T {
        val entity = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        table.idField?.let { field ->
            val index = cursor.getColumnIndex("_id")
            if (index >= 0) setId(field, entity as Any, cursor.getLong(index))
        }
        for (column in table.columns) {
            val index = cursor.getColumnIndex(column.name)
            if (index < 0 || cursor.isNull(index)) continue
            val value: Any = when (column.field.type) {
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(index)
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(index)
                Short::class.javaPrimitiveType, Short::class.javaObjectType -> cursor.getShort(index)
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(index) != 0
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> cursor.getDouble(index)
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(index)
                ByteArray::class.java -> cursor.getBlob(index)
                else -> cursor.getString(index)
            }
            column.field.set(entity, value)
        }
        return entity
    }

    private fun setId(field: Field, entity: Any, id: Long) {
        if (field.type == Int::class.javaPrimitiveType || field.type == Int::class.javaObjectType) {
            field.set(entity, id.toInt())
        } else {
            field.set(entity, id)
        }
    }

    private fun put(values: ContentValues, name: String, value: Any?) {
        when (value) {
            null -> values.putNull(name)
            is Long -> values.put(name, value)
            is Int -> values.put(name, value)
            is Short -> values.put(name, value)
            is Boolean -> values.put(name, if (value) 1 else 0)
            is Double -> values.put(name, value)
            is Float -> values.put(name, value)
            is ByteArray -> values.put(name, value)
            else -> values.put(name, value.toString())
        }
    }

    private fun sqlType(type: Class<*>): String = when (type) {
        Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Int::class.javaPrimitiveType, Int::class.javaObjectType,
        Short::class.javaPrimitiveType, Short::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.javaPrimitiveType, Double::class.javaObjectType,
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
        ByteArray::class.java -> "BLOB"
        else -> "TEXT"
    }

    private fun snakeCase(name: String): String =
        name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

    private companion object {
        val tables = java.util.concurrent.ConcurrentHashMap<Class<*>, Table>()
    }
}
