/*
 * Holds one dex try range: start address, instruction count and handler offset.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

internal data class TryItem(
    var startAddr: Int = 0,
    var insnCount: Int = 0,
    var handlerOff: Int = 0
)
