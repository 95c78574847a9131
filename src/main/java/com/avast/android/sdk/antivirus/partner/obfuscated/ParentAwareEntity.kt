/*
 * Holds an optional name and parent reference that only this class can set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ParentAwareEntity protected constructor() : PrivateBase() {
    var name: String? = null
        private set

    var parent: PrivateBase? = null
        private set

}
