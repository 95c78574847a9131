package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The one-key optimize states of the main page's scan view model, one callback each. Every
 * callback defaults to a no-op, so a listener overrides only the states that it shows.
 */
interface OptimizeStateListener {
    /** State 4: the scan results are being optimized. */
    fun enterOptimizing() {}

    /** State 5: a new scan runs and optimizes as it goes. */
    fun enterScanAndOptimizing() {}

    /** State 6: optimizing has finished. */
    fun optimizeFinished() {}

    /** State 7: the optimize result is shown. */
    fun enterOptedResult() {}

    /** State 9: back to idle while optimizing. */
    fun back2IdleFromOpting() {}

    /** State 10: back to idle after optimizing. */
    fun opted2Idle() {}

    /** State 11: back to idle from the optimize result. */
    fun back2IdleFromOptedResult() {}

    /** The results were refreshed before optimizing. */
    fun refreshResultFinished() {}
}
