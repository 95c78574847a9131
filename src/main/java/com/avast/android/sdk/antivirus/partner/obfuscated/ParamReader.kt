/*
 * Top-level functions that pass each call straight to BaseParams or TypedParams with the same
 * arguments. They add no logic of their own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun defaultInt(): Int = BaseParams.defaultInt()
fun intParam(
    name: String,
    x: Int,
    y: Int,
    z: Int,
): Int = TypedParams.intParam(name, x, y, z)
fun longParam(
    name: String,
    x: Long,
    y: Long,
    z: Long,
): Long = TypedParams.longParam(name, x, y, z)
fun stringOf(name: String): String = BaseParams.stringOf(name)
fun stringParam(
    name: String,
    x: String,
): String = TypedParams.stringParam(name, x)
fun booleanParam(
    name: String,
    x: Boolean,
): Boolean = TypedParams.booleanParam(name, x)
/**
 * The masked versions pass their extra Int and object through unchanged.
 */
fun intParamWithMask(
    name: String,
    x: Int,
    y: Int,
    z: Int,
    w: Int,
    v: Any?,
): Int = TypedParams.intParamWithMask(name, x, y, z, w, v)
fun longParamWithMask(
    name: String,
    x: Long,
    y: Long,
    z: Long,
    w: Int,
    v: Any?,
): Long = TypedParams.longParamWithMask(name, x, y, z, w, v)
