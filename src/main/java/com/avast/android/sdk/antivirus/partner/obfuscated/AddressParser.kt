/*
 * Implements EventComponent; parseAddress throws NullPointerException on every call, whatever
 * address it is given.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AddressParser : EventComponent {
    fun parseAddress(address: String): Int {
        throw NullPointerException()
    }
}
