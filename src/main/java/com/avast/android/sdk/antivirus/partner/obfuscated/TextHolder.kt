/*
 * Holds nullable text that anyone can read but only this class can assign.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class TextHolder protected constructor() : PrivateBase() {
    public var text: String? = null
        private set
}
