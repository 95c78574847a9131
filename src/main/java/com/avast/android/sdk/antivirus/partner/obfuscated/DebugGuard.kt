package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Runs [block] only when one of the debug flags of [AppContextHolder2] is set.
 */
public inline fun runIfDebug(block: ResultSupplier<Unit>) {
    // Read on each call, so flag changes apply at once.
    val st = AppContextHolder2.instance
    if (st.isDebug() || st.isFeatureDebug()) {
        block.invoke()
    }
}
