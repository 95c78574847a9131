/*
 * Holds an optional BodyConverter that starts as null and only this class can set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ResultHolder3 {
    var result: BodyConverter? = null
        private set

}
