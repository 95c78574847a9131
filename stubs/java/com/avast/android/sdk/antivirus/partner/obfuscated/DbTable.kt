// Stand-in for the maker's database library: marks a class as a table (its name, and the database version that added it).
package com.avast.android.sdk.antivirus.partner.obfuscated

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbTable(val tableName: String, val addedVersion: Int = 1)
