/*
 * Holds fifteen string constants, three of them private, each produced by StringDecoder.decode
 * when the object is first initialized. All are initialized together, so an exception from any one
 * decode call blocks access to every constant.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object TextConstants {
    val textA: String = StringDecoder.decode("")

    val textB: String = StringDecoder.decode("")

    val textC: String = StringDecoder.decode("")

    val textD: String = StringDecoder.decode("")

    val textE: String = StringDecoder.decode("")

    private val textF: String = StringDecoder.decode("")

    private val textG: String = StringDecoder.decode("")

    val textH: String = StringDecoder.decode("")

    val textI: String = StringDecoder.decode("")

    val textJ: String = StringDecoder.decode("")

    val textK: String = StringDecoder.decode("")

    val textL: String = StringDecoder.decode("")

    val textM: String = StringDecoder.decode("")

    val textN: String = StringDecoder.decode("")

    private val textO: String = StringDecoder.decode("")
}
