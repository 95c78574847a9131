/*
 * Declares schema SQL as string arrays for create, drop and upgrades from oldVersion, plus
 * per-class table names and column definitions.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SchemaProvider {
    fun getCreateStatements(): Array<String>
    fun getDropStatements(): Array<String>
    fun getMigrations(oldVersion: Int): Array<String>
    fun getColumnInfo(clazz: Class<*>): Map<String, ColumnDefinition>
    fun getTableName(clazz: Class<*>): String
    fun registerEntities(dbEntityClasses: Array<Class<*>>)
}
