/*
 * Exposes a log tag and converts each primitive array type into an array of boxed values of the
 * same length and order, through one private toBoxed overload per type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

private val TAG: String = LogManager.tagWithPrefix("Data")

public fun getTag(): String = TAG

internal fun boxBooleans(value: BooleanArray): Array<Boolean> = toBoxed(value)
internal fun boxBytes(value: ByteArray): Array<Byte> = toBoxed(value)
internal fun boxDoubles(value: DoubleArray): Array<Double> = toBoxed(value)
internal fun boxFloats(value: FloatArray): Array<Float> = toBoxed(value)
internal fun boxInts(value: IntArray): Array<Int> = toBoxed(value)
internal fun boxLongs(value: LongArray): Array<Long> = toBoxed(value)

/**
 * Copies element by element, so an empty input yields an empty array and later changes to the
 * source are not seen.
 */
private fun toBoxed(value: BooleanArray): Array<Boolean> = Array(value.size) { value[it] }
private fun toBoxed(value: ByteArray): Array<Byte> = Array(value.size) { value[it] }
private fun toBoxed(value: DoubleArray): Array<Double> = Array(value.size) { value[it] }
private fun toBoxed(value: FloatArray): Array<Float> = Array(value.size) { value[it] }
private fun toBoxed(value: IntArray): Array<Int> = Array(value.size) { value[it] }
private fun toBoxed(value: LongArray): Array<Long> = Array(value.size) { value[it] }
