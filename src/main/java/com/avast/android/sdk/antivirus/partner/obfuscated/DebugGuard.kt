package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Runs [block] only when the tracking SDK is in debug mode ([TrackConfig.debugMode]).
 */
public inline fun runIfDebug(block: () -> kotlin.Unit) {
    // Read on each call, so flag changes apply at once.
    if (TrackConfig.debugMode) {
        block.invoke()
    }
}
