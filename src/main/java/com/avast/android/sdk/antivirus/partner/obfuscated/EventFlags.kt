package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The bitmap flags of an event: bit 0 writes the event to its column of the app's event store,
 * bit 1 reports it only for debugging.
 */
data class EventFlags(
    val isWrite2DBColumn: Boolean = false,
    val isOnlyReportForDebug: Boolean = false
) {
    fun isEnabled(): Boolean = isWrite2DBColumn || isOnlyReportForDebug

    fun getValue(): Long = (if (isWrite2DBColumn) 1L else 0L) or (if (isOnlyReportForDebug) 2L else 0L)
}
