/*
 * Mutable record of a class's static and instance fields and its direct and virtual methods; each
 * count is a separate field, so nothing keeps it equal to its list's size.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class ClassDataItem(
    var staticFieldsSize: Int = 0,
    var instanceFieldsSize: Int = 0,
    var directMethodsSize: Int = 0,
    var virtualMethodsSize: Int = 0,
    var staticFields: MutableList<EncodedField>? = null,
    var instanceFields: MutableList<EncodedField>? = null,
    var directMethods: MutableList<EncodedMethod>? = null,
    var virtualMethods: MutableList<EncodedMethod>? = null,

    val fileName: String,
    val dexName: String
)
