/*
 * Headers subtype whose companion exposes DEFAULT, set to ValueObservers.EMPTY.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ValueObserver : Headers {
    companion object {
        val DEFAULT: ValueObserver = ValueObservers.EMPTY
    }
}
