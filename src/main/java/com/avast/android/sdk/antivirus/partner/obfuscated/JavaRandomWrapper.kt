/*
 * Adapts a java.util.Random, supplied by subclasses through impl, to Kotlin's Random API by
 * sending each draw to it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.random.Random

abstract class JavaRandomWrapper : Random() {
    override fun nextInt(): Int = impl.nextInt()
    override fun nextInt(until: Int): Int = impl.nextInt(until)
    /**
     * nextBits is served from a single 32-bit draw, which is passed with bitCount to
     * RandomBits.takeUpperBits.
     */
    override fun nextBits(bitCount: Int): Int = RandomBits.takeUpperBits(impl.nextInt(), bitCount)

    override fun nextLong(): Long = impl.nextLong()
    override fun nextBoolean(): Boolean = impl.nextBoolean()
    override fun nextDouble(): Double = impl.nextDouble()

    /**
     * Fills the caller's array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        impl.nextBytes(array)
        return array
    }

    override fun nextFloat(): Float = impl.nextFloat()

    abstract val impl: java.util.Random
}
