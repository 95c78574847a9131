/*
 * Holder whose static getInstance always returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class InstanceHolder {
    companion object {
        @JvmStatic
        public fun getInstance(): InstanceHolder? {
            return null
        }
    }
}
