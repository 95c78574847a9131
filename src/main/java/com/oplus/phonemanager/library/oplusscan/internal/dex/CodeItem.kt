/*
 * Mutable record of method code: register counts, instructions as 16-bit units with a separate
 * length field, try blocks and handlers.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class CodeItem(
    var registersSize: Int = 0,
    var insSize: Int = 0,
    var outsSize: Int = 0,
    var triesSize: Int = 0,
    var debugInfoOff: Int = 0,

    var insnsSize: Int = 0,
    var insns: ShortArray? = null,
    var padding: Int = 0,

    var tries: MutableList<TryItem>? = null,
    var handlers: EncodedCatchHandlerList? = null,
)
