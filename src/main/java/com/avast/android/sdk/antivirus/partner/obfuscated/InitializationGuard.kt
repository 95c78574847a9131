/*
 * The static verifyInitialized delegates to the private check, which throws NullPointerException
 * while the initialized flag, false at construction, is still false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

// Throws when it is checked while not initialized.
class InitializationGuard : SdkComponent {
    companion object {
        @JvmStatic
        fun verifyInitialized(initializationGuard: InitializationGuard) {
            initializationGuard.ensureInitialized()
        }
    }

    private var initialized = false

    private fun ensureInitialized() {
        if (!this.initialized) {
            throw NullPointerException()
        }
    }
}
