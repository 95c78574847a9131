/*
 * Holds a dex field reference as three integer index values.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class Field(
    val classIdx: Int,
    val typeIdx: Int,
    val nameIdx: Int
)
