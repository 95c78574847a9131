/*
 * Abstract flag whose isEnabled delegates to isActive, which reports false unless a subclass
 * overrides it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class FlagBase : FlagProvider() {

    override fun isEnabled(): Boolean {
        return isActive()
    }

    open fun isActive(): Boolean {
        return false
    }
}
