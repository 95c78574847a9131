/*
 * A static helper whose every call throws NullPointerException, whatever arguments it gets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class Placeholders {
    companion object {
        @JvmStatic
        fun placeholder(instance: Placeholders?, flag: Boolean, mask: Int, marker: Any?) {
            throw NullPointerException()
        }
    }
}
