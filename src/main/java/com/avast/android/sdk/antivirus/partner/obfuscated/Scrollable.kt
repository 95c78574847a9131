/*
 * Declares an interface for driving a scroll and reading back its velocity and position.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Scrollable {
    fun scrollTo(direction: Int)
    fun stop()
    fun fling(delta: Float, direction: Int)
    fun velocity(): Float
    fun position(): Int
}
