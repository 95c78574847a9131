/*
 * Immutable class definition holding indices, access flags and offsets; equality compares all
 * eight values.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

data class ClassDef(
    val classIdx: Int,
    val accessFlags: Int,
    val superClassIdx: Int,
    val interfacesOff: Int,
    val sourceFileIdx: Int,
    val annotationsOff: Int,
    val classDataOff: Int,
    val staticValueOff: Int
)
