// Stand-in for the maker's database library: what a query selects (where clause and its ? values, order and limit).
package com.avast.android.sdk.antivirus.partner.obfuscated

data class DbQueryParams(
    val where: String? = null,
    val orderBy: String? = null,
    val limit: String? = null,
    val whereArgs: Array<String>? = null
)
