/*
 * Holds string values produced by StringDecoder.decode, each decoded once when the object is first
 * initialized. Kotlin runs these initializers in declaration order, so every private and public
 * property is decoded on first access to any of them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object ConfigStrings {
    private val firstUnused: String = StringDecoder.decode("")
    private val secondUnused: String = StringDecoder.decode("")
    private val thirdUnused: String = StringDecoder.decode("")
    private val fourthUnused: String = StringDecoder.decode("")
    private val fifthUnused: String = StringDecoder.decode("")
    private val sixthUnused: String = StringDecoder.decode("")
    private val seventhUnused: String = StringDecoder.decode("")

    /**
     * The public values are declared out of numeric order, and initialization follows the
     * declaration order shown here.
     */
    val secondValue: String = StringDecoder.decode("")
    val thirdValue: String = StringDecoder.decode("")
    val firstValue: String = StringDecoder.decode("")
    val sixthValue: String = StringDecoder.decode("")
    val fifthValue: String = StringDecoder.decode("")
    val fourthValue: String = StringDecoder.decode("")

    private val eighthUnused: String = StringDecoder.decode("")
    private val ninthUnused: String = StringDecoder.decode("")
}
